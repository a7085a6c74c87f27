/*
 * Groups objects under string keys so that callers can take back an object of an exact class
 * stored under a key. take removes the object it returns and drops a key once its set is empty.
 * peek looks without removing anything. remove forgets a whole key.
 */
package com.dorrobex.module;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ObjectPool {
    private final Map<String, Set<Object>> objectsByKey = new HashMap();

    public void put(String key, Object object) {
        Set<Object> bag = this.objectsByKey.get(key);
        if (bag == null) {
            bag = new HashSet();
        }
        // Objects are held in a HashSet, so putting an equal object twice under one key keeps only
        // one copy.
        bag.add(object);
        this.objectsByKey.put(key, bag);
    }

    public <T> T take(String key, Class<T> type) {
        Set<Object> bag = this.objectsByKey.get(key);
        Object result = null;
        if (bag != null) {
            result = takeMatching(bag, type);
            if (bag.isEmpty()) {
                this.objectsByKey.remove(key);
            }
        }
        return (T) result;
    }

    public void remove(String key) {
        if (this.objectsByKey.get(key) != null) {
            this.objectsByKey.remove(key);
        }
    }

    private <T> T takeMatching(Set<Object> bag, Class<T> type) {
        Object result = null;
        Iterator<Object> it = bag.iterator();
        while (it.hasNext()) {
            Object object = it.next();
            // Only an exact class match counts, so subclasses are skipped. When several objects
            // match, the one returned depends on HashSet iteration order.
            if (object.getClass() == type) {
                result = object;
                it.remove();
                break;
            }
        }
        return (T) result;
    }

    public <T> T peek(String key, Class<T> type) {
        Set<Object> bag = this.objectsByKey.get(key);
        if (bag != null) {
            for (Object object : bag) {
                if (object.getClass().equals(type)) {
                    return (T) object;
                }
            }
        }
        return null;
    }
}
