/*
 * Stores key-value pairs in private SharedPreferences files, one per root name. Instances are
 * cached in a static table, so repeated lookups for the same name share one object. Writes commit
 * synchronously and report success, and reads treat a null key as absent. migrateFrom copies
 * supported values from another preferences file and then empties that source.
 */
package com.evdavex.web;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdavex.util.PathUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 本地存储
 */
public class LocalStorage {

    private SharedPreferences prefs;
    private static Hashtable<String, LocalStorage> instances = new Hashtable<>();

    private LocalStorage(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * The file name is PathUtil's base name for a path root, otherwise "file", plus
     * ".localstorage"; a non-path root maps to "file.localstorage", and roots with equal base
     * names share one store.
     */
    public static LocalStorage getStorage(Context context, String root) {
        String name = "file";
        if (PathUtil.isPath(root)) {
            name = PathUtil.getBaseName(root);
        }
        String dbName = new StringBuilder(String.valueOf(name)).append(".").append("localstorage").toString();
        LocalStorage ls = instances.get(dbName);
        if (ls == null) {
            SharedPreferences prefs = context.getSharedPreferences(dbName, Context.MODE_PRIVATE);
            ls = new LocalStorage(prefs);
            instances.put(dbName, ls);
        }
        return ls;
    }

    /**
     * commit writes before returning, so the result says whether the value was stored; a null key
     * returns false without touching the file.
     */
    public final boolean putString(String key, String value) {
        boolean success = false;
        if (key != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            success = editor.commit();
        }
        return success;
    }

    public final boolean remove(String key) {
        boolean success = false;
        if (key != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(key);
            success = editor.commit();
        }
        return success;
    }

    /**
     * A null key yields null, not the given default.
     */
    public final String getStringOr(String key, String default_) {
        if (key != null) {
            return prefs.getString(key, default_);
        }
        return null;
    }

    public final String getString(String key) {
        if (key != null) {
            // Missing keys read as an empty string rather than null.
            return prefs.getString(key, "");
        }
        return null;
    }

    /**
     * Returns a copied snapshot, so later writes do not change the list.
     */
    public final List<String> keys() {
        return new ArrayList<>(prefs.getAll().keySet());
    }

    public final boolean clearAll() {
        boolean success;
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        success = editor.commit();
        return success;
    }

    /**
     * 移植SharePreference
     * 迁移
     */
    public final void migrateFrom(SharedPreferences prefs) {
        Map<String, ?> allValues = null;
        try {
            allValues = prefs.getAll();
            // An empty source returns without opening an editor on this store.
            if (allValues.isEmpty()) {
                return;
            }
            Set<String> allKeys = allValues.keySet();
            Object value = null;
            SharedPreferences.Editor editor = this.prefs.edit();
            // Null values and unsupported types are skipped; each supported value goes through its
            // matching typed put, so it keeps its type in this store.
            for (String key2 : allKeys) {
                value = allValues.get(key2);
                if (value == null) {
                    continue;
                }
                if (value instanceof String) {
                    editor.putString(key2, (String) value);
                } else if (value instanceof Boolean) {
                    editor.putBoolean(key2, (Boolean) value);
                } else if (value instanceof Float) {
                    editor.putFloat(key2, (Float) value);
                } else if (value instanceof Integer) {
                    editor.putInt(key2, (Integer) value);
                } else if (value instanceof Long) {
                    editor.putLong(key2, (Long) value);
                } else if (value instanceof Set) {
                    editor.putStringSet(key2, (Set<String>) value);
                }
            }
            editor.commit();
            // The source is cleared after the target commit, whatever that commit returned; an
            // exception before this line leaves the source as it was.
            prefs.edit().clear().commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
