/*
 * Keeps every registered object reachable both by its string id and by the object itself. Each
 * entry also records a type name and a lazily located ScriptObjectWrapper. register and unregister
 * keep the id map, the object map and a per-class list in step, so one id maps to at most one
 * entry. The stored type name is what OperatorManager uses to find an object's operator. The
 * Locator supplied at construction turns an id into its script object the first time that object
 * is requested.
 */
package com.dorrobex.module;

import com.dorrobex.script.ScriptObjectWrapper;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 已注册的APP内所有对象
 */
public class ObjectRegistry {
    private final HashMap<String, Entry> byKey;
    private final HashMap<Class<?>, List<Entry>> byClass;
    /**
     * Keyed by the object's own equals and hashCode, so objects that compare equal share a single
     * slot here.
     */
    private final HashMap<Object, Entry> byObject;
    private Locator locator;

    public ObjectRegistry(Locator locator) {
        this.locator = locator;
        this.byClass = new HashMap<>();
        this.byKey = new HashMap<>();
        this.byObject = new HashMap<>();
    }

    /**
     * 注册一个对象
     *
     * @param key        对象id
     * @param object     对象
     * @param objectType 对象类型
     */
    public final void register(String key, Object object, String objectType) {
        // Unregistering first means that registering an existing key again replaces the old entry
        // in every index rather than leaving the old object behind.
        unregister(key);
        Entry entry = new Entry(key, object, objectType, this.locator);
        this.byKey.put(key, entry);
        this.byObject.put(object, entry);
        addByClass(object.getClass(), entry);
    }

    /**
     * 注销对应id的对象
     *
     * @param key 对象id
     */
    public final void unregister(String key) {
        // An unknown key does nothing.
        Entry entry = this.byKey.remove(key);
        if (entry != null) {
            this.byObject.remove(entry.getValue());
            removeByClass(entry);
        }
    }

    /**
     * 根据id获取一个对象
     */
    public final Object getObject(String key) {
        // Object.class accepts any non-null value; an unknown key returns null.
        return getObjectOfType(key, Object.class);
    }

    public final <T> List<T> getAllOfType(Class<T> type) {
        List<T> result = new ArrayList<>();
        for (Entry entry : this.byKey.values()) {
            Object object = entry.getValue();
            // isAssignableFrom includes subclasses and interfaces. The result is built from the id
            // map, in unspecified HashMap order.
            if (type.isAssignableFrom(object.getClass())) {
                result.add((T) object);
            }
        }
        return result;
    }

    public final <T> T getObjectOfType(String key, Class<T> type) {
        Object result = null;
        Entry entry = this.byKey.get(key);
        if (entry != null) {
            result = entry.getValue();
            // A key that exists but holds another type throws IllegalStateException, while a
            // missing key returns null. Example: asking for String.class when the entry holds an
            // Integer gives "Object is not an instance of String: Integer".
            if (!type.isInstance(result)) {
                throw new IllegalStateException(MessageFormat.format("Object is not an instance of {0}: {1}", new Object[]{type.getSimpleName(), result.getClass().getSimpleName()}));
            }
        }
        return (T) result;
    }

    /**
     * 获取对象的类型
     *
     * @param key id
     * @return 对应对象的类型
     */
    public final String getTypeName(String key) {
        Entry entry = this.byKey.get(key);
        if (entry != null) {
            return entry.getTypeName();
        }
        return null;
    }

    public final ScriptObjectWrapper getLocation(String key) {
        Entry entry = this.byKey.get(key);
        if (entry != null) {
            return entry.getLocation();
        }
        return null;
    }

    /** The script object of a registered object (getLocationOf). */
    public final ScriptObjectWrapper wrap(Object value) {
        return getLocationOf(value);
    }

    /** A registered object by its id (getObject). */
    public final Object find(String key) {
        return getObject(key);
    }

    public final ScriptObjectWrapper getLocationOf(Object value) {
        Entry entry = this.byObject.get(value);
        if (entry != null) {
            return entry.getLocation();
        }
        return null;
    }

    public final List<Entry> getEntries() {
        // Returns a snapshot copy, so later changes to the registry do not affect the returned
        // list.
        return new ArrayList(this.byKey.values());
    }

    public final boolean contains(String key) {
        return this.byKey.containsKey(key);
    }

    private void addByClass(Class<?> type, Entry entry) {
        List<Entry> entries = this.byClass.get(type);
        if (entries == null) {
            entries = new ArrayList<>();
            this.byClass.put(type, entries);
        }
        entries.add(entry);
    }

    private void removeByClass(Entry entry) {
        // The class is read from the stored value, which is the same class addByClass used at
        // registration.
        Class<?> type = entry.getValue().getClass();
        List<Entry> entries = this.byClass.get(type);
        entries.remove(entry);
        if (entries.isEmpty()) {
            this.byClass.remove(type);
        }
    }

    public static class Entry {
        private final String key;
        private ScriptObjectWrapper location;
        private final Locator locator;
        private final String typeName;
        private final Object value;

        private Entry(String key, Object control, String typeName, Locator locator) {
            this.key = key;
            this.value = control;
            this.typeName = typeName;
            this.locator = locator;
        }

        public Object getValue() {
            return this.value;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getKey() {
            return this.key;
        }

        // Resolved lazily on first access.
        public ScriptObjectWrapper getLocation() {
            if (this.location == null) {
                // A null result from the locator is not cached, so the next call asks the locator
                // again.
                this.location = this.locator.locate(this.key);
            }
            return this.location;
        }
    }

    public interface Locator {
        ScriptObjectWrapper locate(String key);
    }
}
