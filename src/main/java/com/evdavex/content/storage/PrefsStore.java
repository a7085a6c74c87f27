/*
 * Persists values as strings in one SharedPreferences file, tagging numbers and booleans so they
 * can be read back with a type. The singleton takes its context from SuperWebview. Every write
 * goes through one shared editor that commits synchronously.
 */
package com.evdavex.content.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdavex.util.StringUtils;
import com.uzmap.pkg.uzcore.SuperWebview;
import com.uzmap.pkg.uzcore.external.CompatUtil;

public class PrefsStore {
    /**
     * Name of the preferences file
     */
    private final static String UZ_STORAGE_NODE_KEY = "UzSimpleStorage";

    /**
     * Backing preferences
     */
    private SharedPreferences shared;

    /**
     * Property Editor
     */
    private SharedPreferences.Editor editor;

    private PrefsStore(Context context) {
        int mode = CompatUtil.defaultLayerType;
        shared = context.getSharedPreferences(UZ_STORAGE_NODE_KEY, mode);
        editor = shared.edit();
    }

    private static PrefsStore prefsStore;

    public static PrefsStore getInstance() {
        if (prefsStore == null) {
            prefsStore = new PrefsStore(SuperWebview.getInstance().getContext());
        }
        return prefsStore;
    }

    // Numbers and booleans are tagged so that get() can restore their type
    public final void put(String key, Object obj) {
        // For example, 5 is stored as [N]5 and true as [B]true. Any Number comes back from get as
        // a Double, so 5 returns 5.0.
        String rslt = obj == null ? "" : obj.toString();
        if (obj == null) {
            removeKey(key);
            return;
        }
        if (obj instanceof Number) {
            rslt = "[N]" + obj;
        }
        if (obj instanceof Boolean) {
            rslt = "[B]" + obj;
        }
        editor.putString(key, rslt);
        commit();
    }

    public final Object get(String key) {
        // A missing key and a stored empty string both return an empty string. A plain string that
        // starts with a tag is decoded too. If number parsing fails, as with [N]abc, the raw
        // string is returned, and any [B] value other than true reads back as false.
        String str = shared.getString(key, "");
        Object rslt = "";
        if (StringUtils.isEmpty(str)) {
            return rslt;
        }
        try {
            if (str.startsWith("[N]")) {
                String rs = str.substring("[N]".length());
                rslt = Double.parseDouble(rs);
            } else if (str.startsWith("[B]")) {
                String rs = str.substring("[B]".length());
                rslt = Boolean.parseBoolean(rs);
            } else {
                rslt = str;
            }
        } catch (Exception e) {
            rslt = str;
        }
        return rslt;
    }

    public final void removeKey(String key) {
        remove(key);
    }

    public void remove(String key) {
        editor.remove(key);
        commit();
    }

    private void commit() {
        // commit writes to storage before returning, unlike apply.
        editor.commit();
    }
}
