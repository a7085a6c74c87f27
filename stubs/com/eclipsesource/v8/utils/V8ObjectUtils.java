// Stand-in for J2V8's com.eclipsesource.v8.utils.V8ObjectUtils: converts values of the Rhino-backed
// runtime into Java maps, lists and primitives.
package com.eclipsesource.v8.utils;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8ArrayBuffer;
import com.eclipsesource.v8.V8TypedArray;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class V8ObjectUtils {

    /** Function values (type 7 here) are offered to the adapter. */
    public static final int FUNCTION = 7;

    public static Object getValue(Object value) {
        return getValue(value, null);
    }

    public static Object getValue(V8Array array, int index, TypeAdapter adapter) {
        if (index >= array.length()) {
            return null;
        }
        return getValue(array.getRuntime().wrap(array.getJs(index)), adapter);
    }

    /**
     * The elements of array as a Java array of the given type (V8Value.INTEGER int[], DOUBLE
     * double[], BOOLEAN boolean[], STRING String[]); result is filled when it is large enough.
     */
    public static Object getTypedArray(V8Array array, int arrayType, Object result) {
        int length = array.length();
        if (result == null || java.lang.reflect.Array.getLength(result) < length) {
            result = arrayType == V8Value.INTEGER ? new int[length] : arrayType == V8Value.DOUBLE ? new double[length]
                    : arrayType == V8Value.BOOLEAN ? new boolean[length] : new String[length];
        }
        for (int i = 0; i < length; i++) {
            Object v = array.getJs(i);
            // Each element is coerced by script rules; J2V8 throws when one is not of the asked
            // type.
            if (arrayType == V8Value.INTEGER) {
                ((int[]) result)[i] = org.mozilla.javascript.ScriptRuntime.toInt32(v);
            } else if (arrayType == V8Value.DOUBLE) {
                ((double[]) result)[i] = org.mozilla.javascript.ScriptRuntime.toNumber(v);
            } else if (arrayType == V8Value.BOOLEAN) {
                ((boolean[]) result)[i] = org.mozilla.javascript.ScriptRuntime.toBoolean(v);
            } else {
                ((String[]) result)[i] = v == null ? null : org.mozilla.javascript.ScriptRuntime.toString(v);
            }
        }
        return result;
    }

    private static Object getValue(Object value, TypeAdapter adapter) {
        // Only functions are offered to the adapter here; J2V8 offers every value to it before its
        // default conversion.
        if (value instanceof V8Function) {
            if (adapter != null) {
                Object adapted = adapter.adapt(FUNCTION, value);
                if (adapted != TypeAdapter.DEFAULT) {
                    return adapted;
                }
            }
            return value;
        }
        if (value instanceof V8ArrayBuffer) {
            return new ArrayBuffer((V8ArrayBuffer) value);
        }
        if (value instanceof V8Value && ((V8Value) value).isUndefined()) {
            return V8.getUndefined();
        }
        if (value instanceof V8ArrayBuffer) {
            return new ArrayBuffer((V8ArrayBuffer) value);
        }
        if (value instanceof V8TypedArray) {
            return new TypedArray((V8TypedArray) value);
        }
        if (value instanceof V8Array) {
            V8Array array = (V8Array) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(getValue(array.getRuntime().wrap(array.getJs(i)), adapter));
            }
            return list;
        }
        // No record is kept of objects already converted; J2V8 caches them, so a repeated object
        // maps to the same Java map.
        if (value instanceof V8Object) {
            V8Object object = (V8Object) value;
            Scriptable s = (Scriptable) object.getJsValue();
            Map<String, Object> map = new HashMap<String, Object>();
            for (Object id : ScriptableObject.getPropertyIds(s)) {
                String key = String.valueOf(id);
                map.put(key, getValue(object.getRuntime().wrap(ScriptableObject.getProperty(s, key)), adapter));
            }
            return map;
        }
        return value;
    }
}
