// Stand-in for J2V8's com.eclipsesource.v8.V8Array: a JavaScript array of the Rhino engine.
package com.eclipsesource.v8;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

public class V8Array extends V8Object {

    public V8Array(V8 runtime) {
        this(runtime, runtime.call(cx -> cx.newArray(runtime.scope(), 0)));
    }

    V8Array(V8 runtime, Object value) {
        super(runtime, value);
    }

    public int length() {
        return rt().call(cx -> (int) ((NativeArray) object()).getLength());
    }

    /** The raw Rhino element, undefined past the end. */
    public Object getJs(int index) {
        return rt().call(cx -> {
            Object v = ScriptableObject.getProperty(object(), index);
            return v == Scriptable.NOT_FOUND ? Undefined.instance : v;
        });
    }

    /**
     * Coerces any element with ToInt32; J2V8 throws V8ResultUndefined when the element is not an
     * integer.
     */
    public int getInteger(int index) {
        Object v = getJs(index);
        return rt().call(cx -> ScriptRuntime.toInt32(v));
    }

    /**
     * Any other value is turned into text; J2V8 throws when the element is not a string.
     */
    public String getString(int index) {
        Object v = getJs(index);
        if (v == null || v == Undefined.instance) {
            return null;
        }
        return rt().call(cx -> Context.toString(v));
    }

    public V8Array getArray(int index) {
        Object v = getJs(index);
        return v instanceof NativeArray ? new V8Array(rt(), v) : null;
    }

    public V8Array push(Object v) {
        Object js = rt().toJs(v);
        rt().call(cx -> {
            ScriptableObject.putProperty(object(), length(), js);
            return null;
        });
        return this;
    }

    public V8Array pushUndefined() {
        return push(V8.getUndefined());
    }

    public V8Array pushNull() {
        return push(null);
    }
}
