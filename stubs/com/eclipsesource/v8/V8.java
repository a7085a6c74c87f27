// Stand-in for J2V8's com.eclipsesource.v8.V8 (its native V8 library can't load on a JVM): one
// script runtime and its global object, run by Mozilla Rhino in interpreted mode.
package com.eclipsesource.v8;

import org.mozilla.javascript.ConsString;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextAction;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;
import org.mozilla.javascript.typedarrays.NativeArrayBuffer;
import org.mozilla.javascript.typedarrays.NativeTypedArrayView;

import java.util.List;
import java.util.Map;

public class V8 extends V8Object {

    private static final ContextFactory FACTORY = new ContextFactory() {
        @Override
        protected void onContextCreated(Context cx) {
            super.onContextCreated(cx);
            cx.setOptimizationLevel(-1);
            cx.setLanguageVersion(Context.VERSION_ES6);
        }
    };

    private static final V8Object UNDEFINED = new V8Object(null, Undefined.instance) {
        @Override
        public boolean isUndefined() {
            return true;
        }

        @Override
        public String toString() {
            return "undefined";
        }
    };

    private V8() {
        super(null, FACTORY.call(cx -> cx.initStandardObjects()));
    }

    public static V8 createV8Runtime() {
        return new V8();
    }

    public static V8Value getUndefined() {
        return UNDEFINED;
    }

    @Override
    public V8 getRuntime() {
        return this;
    }

    Scriptable scope() {
        return (Scriptable) value;
    }

    <T> T call(ContextAction<T> action) {
        // Runs with no thread check; J2V8 throws when a runtime is used from a thread other than
        // the one holding its locker.
        return FACTORY.call(action);
    }

    /**
     * Runs action in a context; script errors come out as V8ScriptCompilationException (syntax)
     * or V8ScriptExecutionException.
     */
    <T> T run(String name, ContextAction<T> action) {
        try {
            return FACTORY.call(action);
        } catch (EvaluatorException e) {
            String file = e.sourceName() != null ? e.sourceName() : name;
            throw new V8ScriptCompilationException(file, e.lineNumber(), e.details(), e);
        } catch (RhinoException e) {
            String file = e.sourceName() != null ? e.sourceName() : name;
            throw new V8ScriptExecutionException(file, e.lineNumber(), e.details(), e.getScriptStackTrace(), e);
        }
    }

    /** Compiles and runs source; returns a Java primitive, a V8Value handle or undefined. */
    public Object executeScript(String source, String name, int line) {
        Script script = run(name, cx -> cx.compileString(source, name, line + 1, null));
        return run(name, cx -> wrap(script.exec(cx, scope())));
    }

    public Object executeScript(String source) {
        return executeScript(source, "script", 0);
    }

    /** Rhino value to what J2V8 hands to Java: String, Integer, Double, Boolean, null or a handle. */
    public Object wrap(Object js) {
        if (js == null || js == Undefined.instance || js == Scriptable.NOT_FOUND) {
            return js == null ? null : UNDEFINED;
        }
        if (js instanceof Wrapper) {
            return ((Wrapper) js).unwrap();
        }
        if (js instanceof ConsString || js instanceof CharSequence) {
            return js.toString();
        }
        if (js instanceof Number) {
            double d = ((Number) js).doubleValue();
            if (d == Math.rint(d) && d >= Integer.MIN_VALUE && d <= Integer.MAX_VALUE && !(d == 0 && 1 / d < 0)) {
                return (int) d;
            }
            return d;
        }
        if (js instanceof NativeArray) {
            return new V8Array(this, js);
        }
        if (js instanceof NativeArrayBuffer) {
            return new V8ArrayBuffer(this, (NativeArrayBuffer) js);
        }
        if (js instanceof NativeTypedArrayView) {
            return new V8TypedArray(this, (NativeTypedArrayView<?>) js);
        }
        if (js instanceof Function) {
            return new V8Function(this, js);
        }
        if (js instanceof Scriptable) {
            return new V8Object(this, js);
        }
        return js;
    }

    NativeArrayBuffer newArrayBuffer(int length) {
        return call(cx -> (NativeArrayBuffer) cx.newObject(scope(), NativeArrayBuffer.CLASS_NAME, new Object[]{length}));
    }

    /** Java value to a Rhino value; maps and lists are copied into script objects and arrays. */
    public Object toJs(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof V8Value) {
            return ((V8Value) v).getJsValue();
        }
        if (v instanceof String || v instanceof Boolean) {
            return v;
        }
        if (v instanceof CharSequence || v instanceof Character) {
            return v.toString();
        }
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        return call(cx -> {
            if (v instanceof Map) {
                Scriptable o = cx.newObject(scope());
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    ScriptableObject.putProperty(o, String.valueOf(e.getKey()), toJs(e.getValue()));
                }
                return o;
            }
            if (v instanceof List) {
                List<?> list = (List<?>) v;
                Object[] items = new Object[list.size()];
                for (int i = 0; i < items.length; i++) {
                    items[i] = toJs(list.get(i));
                }
                return cx.newArray(scope(), items);
            }
            return Context.javaToJS(v, scope());
        });
    }

    /**
     * Only marks the runtime released, and later calls still work; J2V8 frees the native runtime
     * here and rejects use of a released one.
     */
    @Override
    public void close() {
        super.close();
    }
}
