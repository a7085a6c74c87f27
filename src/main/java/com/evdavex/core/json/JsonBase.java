/*
 * Keeps a JSON object as a map of plain Java values. Parsing turns JSONObject into LinkedHashMap,
 * JSONArray into ArrayList and JSON null into null, and passes top-level values through nested so
 * subclasses can rewrap them. The getters read the same map and convert loosely: numeric strings
 * count as numbers, and "true"/"false" strings and numbers count as booleans. toString turns
 * everything back, nested JsonBase objects included, into plain maps and lists before org.json
 * writes the text.
 */
package com.evdavex.core.json;

import com.evdavex.common.collection.PropertyMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A JSON object held as a map of plain Java values (String, Number, Boolean, Map, List). Getters
 * convert numbers and numeric strings; a missing or unconvertible value gives the default.
 */
public abstract class JsonBase {

    /** The entries, in insertion order. */
    protected final PropertyMap map = new PropertyMap();

    protected JsonBase() {
    }

    /**
     * A shallow copy: the entries are copied, but the value objects are shared with the caller's
     * map.
     */
    protected JsonBase(Map<String, Object> values) {
        if (values != null) {
            map.putAll(values);
        }
    }

    protected JsonBase(String json) throws JsonException {
        try {
            JSONObject object = new JSONObject(json);
            for (java.util.Iterator<String> it = object.keys(); it.hasNext(); ) {
                String key = it.next();
                // Nested values are converted first, then handed to the subclass hook.
                map.put(key, nested(fromJson(object.get(key))));
            }
        } catch (JSONException e) {
            // Malformed text, or text that is not a JSON object, ends here with the input included
            // in the message.
            throw new JsonException("Could not parse JSON: " + json, e);
        }
    }

    private static Object fromJson(Object value) throws JSONException {
        // JSON null becomes Java null, so hasKey stays true while get returns null.
        if (value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> result = new LinkedHashMap<String, Object>();
            for (java.util.Iterator<String> it = object.keys(); it.hasNext(); ) {
                String key = it.next();
                result.put(key, fromJson(object.get(key)));
            }
            return result;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> result = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                result.add(fromJson(array.get(i)));
            }
            return result;
        }
        // Strings, numbers and booleans are kept as org.json produced them.
        return value;
    }

    /** The form nested objects of a parsed text take; plain maps here. */
    protected Object nested(Object value) {
        return value;
    }

    public abstract String toJsonString();

    public abstract JSONObject toJsonObject();

    /** Stores the value; a null key is refused. */
    public void store(String key, Object value) throws JsonException {
        if (key == null) {
            throw new JsonException("Null key.");
        }
        // An existing key keeps its position and gets the new value.
        map.put(key, value);
    }

    public void insert(String key, Object value) throws JsonException {
        store(key, value);
    }

    /**
     * Unlike store, this has no null-key check; the LinkedHashMap accepts a null key.
     */
    public void putRaw(String key, Object value) {
        map.put(key, value);
    }

    /** Adds the entries of another object or map; a value of any other kind adds nothing. */
    public void merge(Object other) {
        if (other instanceof JsonBase) {
            // Values are shared, not copied, so later changes to nested objects show in both.
            map.putAll(((JsonBase) other).map);
        } else if (other instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) other).entrySet()) {
                // Keys are turned into text with String.valueOf, so a null key becomes "null" and
                // 5 becomes "5".
                map.put(String.valueOf(e.getKey()), e.getValue());
            }
        }
    }

    public void putValue(String key, Object value) {
        map.put(key, value);
    }

    public Object opt(String key) {
        return map.get(key);
    }

    public Object getAny(String key) {
        return map.get(key);
    }

    public Set<String> keySet() {
        return map.keySet();
    }

    protected static List<Object> newList() {
        return new ArrayList<Object>();
    }

    protected static List<Object> newList(int capacity) {
        return new ArrayList<Object>(capacity);
    }

    public Object get(String key) {
        return map.get(key);
    }

    public Object getRaw(String key) {
        return map.get(key);
    }

    public Object getRawValue(String key) {
        return map.get(key);
    }

    public Object remove(String key) {
        return map.remove(key);
    }

    public int size() {
        return map.size();
    }

    public Set<String> keys() {
        return map.keySet();
    }

    public boolean hasKey(String key) {
        return map.containsKey(key);
    }

    public boolean containsKey(String key) {
        return map.containsKey(key);
    }

    public String getString(String key) {
        Object value = map.get(key);
        // Non-string values are converted with toString; for example, a Double 3.0 gives "3.0".
        return value == null ? null : value.toString();
    }

    public String getStringOrNull(String key) {
        return getString(key);
    }

    public String getString(String key, String defaultValue) {
        String value = getString(key);
        return value == null ? defaultValue : value;
    }

    /**
     * Numbers come back unchanged, and strings are trimmed and parsed as double, so " 42 " gives
     * 42.0 and "1e3" gives 1000.0. Any other value, or text that does not parse, gives null.
     */
    private Number number(String key) {
        Object value = map.get(key);
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof String) {
            try {
                return Double.valueOf(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    public Integer getIntOrNull(String key) {
        Number n = number(key);
        // intValue truncates toward zero, so "3.9" gives 3 and -2.7 gives -2.
        return n == null ? null : n.intValue();
    }

    public Integer getInteger(String key) {
        return getIntOrNull(key);
    }

    public int getIntOr(String key, int defaultValue) {
        Number n = number(key);
        return n == null ? defaultValue : n.intValue();
    }

    public int getInt(String key) {
        return getIntOr(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return getIntOr(key, defaultValue);
    }

    public long getLong(String key) {
        Number n = number(key);
        // A missing or non-numeric value gives 0, the same as a stored zero.
        return n == null ? 0L : n.longValue();
    }

    public float getFloatOr(String key, float defaultValue) {
        Number n = number(key);
        return n == null ? defaultValue : n.floatValue();
    }

    /** Null when the value is missing or not a number. */
    public Float getFloat(String key) {
        Number n = number(key);
        return n == null ? null : n.floatValue();
    }

    public double getDouble(String key) {
        Number n = number(key);
        // A missing or non-numeric value gives 0.0, not NaN.
        return n == null ? 0d : n.doubleValue();
    }

    public Boolean getBooleanOrNull(String key) {
        Object value = map.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            String s = (String) value;
            // Only the words true and false count, in any case; "yes" or "1" as text give null.
            if ("true".equalsIgnoreCase(s) || "false".equalsIgnoreCase(s)) {
                return Boolean.valueOf(s);
            }
        }
        if (value instanceof Number) {
            // Numbers count as true when non-zero: 0 and 0.0 give false, and 2 gives true.
            return ((Number) value).doubleValue() != 0;
        }
        return null;
    }

    public boolean getBooleanOr(String key, boolean defaultValue) {
        Boolean value = getBooleanOrNull(key);
        return value == null ? defaultValue : value;
    }

    /** Null when the value is missing or not a boolean. */
    public Boolean getBoolean(String key) {
        return getBooleanOrNull(key);
    }

    @Override
    public int hashCode() {
        // Depends only on the entries, so two objects with equal entries share a hash.
        return map.hashCode();
    }

    /** The entries as JSON text. */
    @Override
    public String toString() {
        // The map is flattened first so that nested JsonBase values are written as objects rather
        // than as their toString text.
        return String.valueOf(JSONObject.wrap(plain(map)));
    }

    /**
     * Converts recursively: JsonBase values to their maps, map keys to strings, and list items one
     * by one; other values are left as they are.
     */
    private static Object plain(Object value) {
        if (value instanceof JsonBase) {
            return plain(((JsonBase) value).map);
        }
        if (value instanceof Map) {
            Map<String, Object> result = new LinkedHashMap<String, Object>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                result.put(String.valueOf(e.getKey()), plain(e.getValue()));
            }
            return result;
        }
        if (value instanceof List) {
            List<Object> result = new ArrayList<Object>();
            for (Object item : (List<?>) value) {
                result.add(plain(item));
            }
            return result;
        }
        return value;
    }
}
