package com.uzmap.pkg.uzcore.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdavex.AppContext;

/**
 * Small app-wide values kept in the "UzAppStorage" preferences: the last notification id, the app
 * version seen on the last run, and the debug host set for a release build (WebShare).
 */
public final class PreferenceStore {

    private static final String KEY_PUBLISH_HOST = "publish_host";

    private static PreferenceStore instance;

    private final SharedPreferences prefs;

    private PreferenceStore(Context context) {
        prefs = context.getSharedPreferences("UzAppStorage", Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceStore getInstance() {
        if (instance == null) {
            instance = new PreferenceStore(AppContext.getContext());
        }
        return instance;
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * The stored debug host, which replaces the server URLs; null when none is set.
     */
    public String readOverride() {
        return prefs.getString(KEY_PUBLISH_HOST, null);
    }

    /**
     * True while a debug host is set for the release build.
     */
    public boolean isEnabled() {
        return readOverride() != null;
    }
}
