/*
 * Collects key/value pairs in insertion order and turns them into a JSONObject, a JsonContext
 * result or a JSON string. Each put silently ignores input it cannot store: a null key for
 * primitive values, non-finite numbers, and null values, which remove the key instead. Static
 * helpers convert in the other direction: a JSONObject into a HeaderMap, and a JSONArray into a
 * string array or a list.
 */
package com.uzmap.pkg.uzcore.external;

import com.uzmap.pkg.uzcore.uzmodule.ModuleArgument;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

import com.evdavex.util.StringUtils;
import com.uzmap.pkg.uzcore.common.JsonContext;
import com.uzmap.pkg.util.HeaderMap;
import com.uzmap.pkg.util.StringArrayBuilder;

public class JsonBuilder {

    /**
     * Insertion order is kept, so toString emits keys in first-put order; putting an existing key
     * again replaces its value but keeps its original position.
     */
    private final LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();

    public JsonBuilder put(String key, boolean value) {
        if (key == null)
            return this;
        map.put(key, Boolean.valueOf(value));
        return this;
    }

    /**
     * NaN and infinities are dropped because org.json rejects non-finite numbers; for example
     * put("x", 0.0 / 0.0) leaves the map unchanged, so any earlier value for "x" stays.
     */
    public JsonBuilder put(String key, double value) {
        if (key == null)
            return this;
        if (!isFinite(value))
            return this;
        map.put(key, Double.valueOf(value));
        return this;
    }

    public JsonBuilder put(String key, int value) {
        if (key == null)
            return this;
        map.put(key, Integer.valueOf(value));
        return this;
    }

    public JsonBuilder put(String key, long value) {
        if (key == null)
            return this;
        map.put(key, Long.valueOf(value));
        return this;
    }

    /**
     * A null value removes the key rather than storing null. A boxed non-finite Number, such as
     * Double.NaN, is skipped the same way as in the double overload.
     */
    public JsonBuilder put(String key, Object value) {
        if (value == null) {
            map.remove(key);
            return this;
        }
        if (value instanceof Number) {
            if (!isFinite(((Number) value).doubleValue()))
                return this;
        }
        map.put(key, value);
        return this;
    }

    /**
     * Stores the other builder's own map object, not a snapshot, so later puts on that builder
     * still show up in this builder's output.
     */
    public JsonBuilder putAll(String key, JsonBuilder builder) {
        if (key == null || builder == null) {
            return this;
        }

        put(key, builder.map);
        return this;
    }

    public JSONObject toJsonObject() {
        return toJson(map);
    }

    public ModuleArgument toResult() {
        return new JsonContext(toJson(map));
    }

    public static JSONObject toJson(Map map) {
        return new JSONObject(map);
    }

    /**
     * Returns null, not an empty map, for a null or empty object. Values are read through
     * optString, so non-string values become their string form. Entries with an empty key are
     * skipped.
     */
    public static HeaderMap fromJson(JSONObject obj) {
        if (obj == null || obj.length() == 0)
            return null;
        HeaderMap rv = new HeaderMap();
        Iterator<String> iter = obj.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            String value = obj.optString(key);
            if (StringUtils.isEmpty(key))
                continue;
            if (value == null)
                value = "";
            rv.putHeader(key, value);
        }

        return rv;
    }

    /**
     * One shared empty array returned for every null input.
     */
    final static String[] EMPTY_ARRAY = new String[0];

    /**
     * Null or empty entries are skipped, so ["a", "", "b"] gives {"a", "b"}; the result can
     * therefore be shorter than the input array.
     */
    public static final String[] toStringArray(JSONArray arr) {
        if (arr == null)
            return EMPTY_ARRAY;
        final int len = arr.length();
        final StringArrayBuilder builder = new StringArrayBuilder(len);
        for (int i = 0; i < len; i++) {
            String file = arr.optString(i, null);
            if (StringUtils.isEmpty(file))
                continue;
            builder.add(file);
        }

        return builder.toArray();
    }

    public static final String[] toStringArray(JSONArray arr, StringUtils.Filter filter) {
        if (arr == null)
            return EMPTY_ARRAY;
        final int len = arr.length();
        final StringArrayBuilder builder = new StringArrayBuilder(len);
        for (int i = 0; i < len; i++) {
            String str = arr.optString(i, null);
            if (StringUtils.isEmpty(str))
                continue;

            // The filter runs only on non-empty strings, and its result is checked again, so a
            // filter can drop an entry by returning null or "".
            if (filter != null)
                str = filter.apply(str);

            if (StringUtils.isEmpty(str))
                continue;

            builder.add(str);
        }
        return builder.toArray();
    }

    /**
     * Unlike toStringArray, a null array gives null here. Elements are cast unchecked, so a wrong
     * T surfaces later, where the caller uses an element, not inside this method.
     */
    @SuppressWarnings("unchecked")
    public static final <T> List<T> toList(JSONArray arr) {
        if (arr == null)
            return null;
        final int len = arr.length();
        final List<T> list = new ArrayList<T>(len);

        for (int i = 0; i < len; i++) {
            T t = (T) arr.opt(i);
            list.add(t);
        }
        return list;
    }

    private boolean isFinite(double val) {
        return !Double.isInfinite(val) && !Double.isNaN(val);
    }

    /**
     * Writes the entries in map order with JSONStringer; a JSONException returns null instead of a
     * partial string.
     */
    @Override
    public String toString() {
        try {
            JSONStringer stringer = new JSONStringer();
            stringer.object();
            Set<Map.Entry<String, Object>> entrys = map.entrySet();
            for (Map.Entry<String, Object> entry : entrys) {
                stringer.key(entry.getKey()).value(entry.getValue());
            }
            stringer.endObject();
            return stringer.toString();
        } catch (JSONException e) {
        }
        return null;
    }
}
