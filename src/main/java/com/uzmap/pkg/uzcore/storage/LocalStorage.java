/*
 * A process-wide singleton giving string key-value access over the evdavex web LocalStorage. The
 * first getInstance call needs SuperWebview's instance for a Context. When the store is created,
 * entries in the "UzLocalStorage" SharedPreferences file are migrated into it. After that, all
 * reads and writes go to the store.
 */
package com.uzmap.pkg.uzcore.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.uzmap.pkg.uzcore.SuperWebview;
import com.uzmap.pkg.uzcore.external.CompatUtil;

/**
 * Key-value store backed by the evdavex web LocalStorage. It is created on first use.
 */
public class LocalStorage {

    private SharedPreferences preferences;
    
    private com.evdavex.web.LocalStorage store;
    
    private static LocalStorage instance;

    
    private LocalStorage() {
        Context context = SuperWebview.getInstance().getContext();
        preferences = context.getSharedPreferences("UzLocalStorage",
                CompatUtil.defaultLayerType);
        store = com.evdavex.web.LocalStorage.getStorage(context, null);
        // Migration runs once per process, inside the first getInstance call.
        store.migrateFrom(preferences);
    }

    public static LocalStorage getInstance() {
        if (instance == null) {
            instance = new LocalStorage();
        }
        return instance;
    }

    public void put(String key, String value) {
        store.putString(key, value);
    }

    public final String get(String key) {
        return store.getString(key);
    }

    public final String getOrDefault(String key, String defVal) {
        return store.getStringOr(key, defVal);
    }

    public void remove(String key) {
        store.remove(key);
    }

    public void clear() {
        store.clearAll();
    }
}
