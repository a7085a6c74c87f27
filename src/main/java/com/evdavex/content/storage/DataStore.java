/*
 * Process-wide key-value store held in memory by a MapStorage and created eagerly as a singleton.
 */
package com.evdavex.content.storage;

import com.evdavex.web.MapStorage;

public class DataStore {

    private final MapStorage handler;

    private DataStore() {
        handler = new MapStorage();
    }

    private static DataStore instance = new DataStore();

    public static DataStore getInstance() {
        return instance;
    }

    /**
     * A null value deletes the key. A non-finite number returns without touching any earlier value
     * under that key. Returns this for chaining.
     */
    public DataStore put(String key, Object obj) {
        if (obj == null) {
            handler.remove(key);
            return this;
        }
        // Infinite and NaN numbers are not stored
        if (obj instanceof Number) {
            double number = ((Number) obj).doubleValue();
            if (!(isFiniteNumber(number))) {
                return this;
            }
        }
        handler.put(key, obj);
        return this;
    }

    public DataStore putSafe(String key, Object obj) {
        if (key == null) {
            return this;
        }
        return put(key, obj);
    }

    /**
     * A null key and an absent entry both yield an empty string, so callers cannot tell either
     * apart from a stored empty string.
     */
    public Object get(String key) {
        if (key == null) {
            return "";
        }
        Object obj = handler.get(key);
        return obj != null ? obj : "";
    }

    /**
     * Only clears the backing map.
     */
    public final void save() {
        handler.clear();
    }

    private boolean isFiniteNumber(double d) {
        if (Double.isInfinite(d) || Double.isNaN(d)) {
            return false;
        }
        return true;
    }

}
