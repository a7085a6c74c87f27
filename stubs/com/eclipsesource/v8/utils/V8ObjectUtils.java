// Stand-in for J2V8's com.eclipsesource.v8.utils.V8ObjectUtils: converts values of the Rhino-backed
// runtime into Java maps, lists and primitives.
package com.eclipsesource.v8.utils;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8ArrayBuffer;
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

    public static Object getTypedArray(V8Array array, int index, Object defaultValue) {
        Object v = getValue(array.getRuntime().wrap(array.getJs(index)));
        return v instanceof TypedArray || v instanceof ArrayBuffer ? v : defaultValue;
    }

    private static Object getValue(Object value, TypeAdapter adapter) {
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
        if (value instanceof V8Array) {
            V8Array array = (V8Array) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(getValue(array.getRuntime().wrap(array.getJs(i)), adapter));
            }
            return list;
        }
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
