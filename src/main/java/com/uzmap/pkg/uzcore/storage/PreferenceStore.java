package com.uzmap.pkg.uzcore.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdavex.AppContext;

/**
 * The core's own settings, kept in a private preferences file: the last notification id, the
 * last app version seen, and the host a release build is pointed at for debugging.
 */
public final class PreferenceStore {

    private static final String FILE = "uz_preference";
    /** Written by WebShare.setPublishHost. */
    private static final String KEY_PUBLISH_HOST = "publish_host";

    private static PreferenceStore instance;

    private final SharedPreferences prefs;

    private PreferenceStore(Context context) {
        prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceStore getInstance() {
        if (instance == null) {
            instance = new PreferenceStore(AppContext.getContext());
        }
        return instance;
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /** The stored server host that replaces the built-in server urls, or null. */
    public String readOverride() {
        return getString(KEY_PUBLISH_HOST, null);
    }

    /** True while a release build is pointed at a stored host. */
    public boolean isEnabled() {
        return readOverride() != null;
    }
}
