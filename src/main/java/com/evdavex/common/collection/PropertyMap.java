/*
 * A LinkedHashMap from String keys to any values, iterated in insertion order, with has as a key
 * test.
 */
package com.evdavex.common.collection;

import java.util.LinkedHashMap;

/**
 * Named values in insertion order.
 */
public class PropertyMap extends LinkedHashMap<String, Object> {
    private static final long serialVersionUID = 1L;

    public boolean has(String key) {
        return containsKey(key);
    }
}
