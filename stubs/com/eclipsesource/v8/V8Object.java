// Stand-in for J2V8's com.eclipsesource.v8.V8Object: a JavaScript object of the Rhino engine.
package com.eclipsesource.v8;

import com.eclipsesource.v8.utils.V8ObjectUtils;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

public class V8Object extends V8Value {

    public V8Object(V8 runtime) {
        this(runtime, runtime.call(cx -> cx.newObject(runtime.scope())));
    }

    V8Object(V8 runtime, Object value) {
        super(runtime, value);
    }

    Scriptable object() {
        return (Scriptable) value;
    }

    public V8Object add(String key, int v) {
        return put(key, v);
    }

    public V8Object add(String key, boolean v) {
        return put(key, v);
    }

    public V8Object add(String key, double v) {
        return put(key, v);
    }

    public V8Object add(String key, String v) {
        return put(key, v);
    }

    public V8Object add(String key, V8Value v) {
        return put(key, v == null ? null : v.getJsValue());
    }

    public V8Object addUndefined(String key) {
        return put(key, Undefined.instance);
    }

    private V8Object put(String key, Object v) {
        rt().call(cx -> {
            ScriptableObject.putProperty(object(), key, v);
            return null;
        });
        return this;
    }

    /** The Java value of a property, converted as V8ObjectUtils.getValue does. */
    public Object get(String key) {
        // J2V8 returns V8Object and V8Array handles here, not maps and lists.
        return rt().call(cx -> V8ObjectUtils.getValue(rt().wrap(ScriptableObject.getProperty(object(), key))));
    }

    /**
     * A value that is not an array gives null here; J2V8 throws V8ResultUndefined unless the value
     * is null.
     */
    public V8Array getArray(String key) {
        Object v = rt().call(cx -> ScriptableObject.getProperty(object(), key));
        return v instanceof org.mozilla.javascript.NativeArray ? new V8Array(rt(), v) : null;
    }

    public boolean contains(String key) {
        return rt().call(cx -> ScriptableObject.hasProperty(object(), key));
    }

    public V8Object registerJavaMethod(final JavaCallback callback, final String jsName) {
        BaseFunction fn = new BaseFunction() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                V8Array params = new V8Array(rt(), cx.newArray(rt().scope(), args));
                V8Object receiver = thisObj == null ? null : new V8Object(rt(), thisObj);
                Object result = callback.invoke(receiver, params);
                return rt().toJs(result);
            }
        };
        return put(jsName, fn);
    }

    /** Calls the function stored under name with this object as receiver. */
    public Object executeFunction(String name, V8Array parameters) {
        Object fn = rt().call(cx -> ScriptableObject.getProperty(object(), name));
        if (!(fn instanceof org.mozilla.javascript.Function)) {
            return null;
        }
        return new V8Function(rt(), fn).call(this, parameters);
    }

    @Override
    public String toString() {
        return rt().call(cx -> Context.toString(value));
    }
}
