/*
 * Keeps key-value pairs in memory in insertion order. Null keys are ignored on put and read as
 * absent, and keys returns a copied snapshot.
 */
package com.evdavex.web;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 本地存储
 * 基于普通内存
 */
public class MapStorage {

    private LinkedHashMap<String, Object> map = new LinkedHashMap<>();

    public final void put(String key, Object value) {
        if (key != null) {
            // Putting an existing key replaces its value but keeps its original position.
            map.put(key, value);
        }
    }

    public final Object remove(String key) {
        if (key != null) {
            return map.remove(key);
        }
        return null;
    }

    public final Object get(String key) {
        if (key != null) {
            return map.get(key);
        }
        return null;
    }

    public final List<String> keys() {
        return new ArrayList<>(map.keySet());
    }

    public final void clear() {
        map.clear();
    }
}
