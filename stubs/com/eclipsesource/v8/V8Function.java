// Stand-in for J2V8's com.eclipsesource.v8.V8Function: a JavaScript function of the Rhino engine.
package com.eclipsesource.v8;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

public class V8Function extends V8Object {

    V8Function(V8 runtime, Object value) {
        super(runtime, value);
    }

    /** Calls the function; a null receiver means the global object, null parameters no arguments. */
    public Object call(V8Object receiver, V8Array parameters) {
        Scriptable self = receiver == null ? rt().scope() : (Scriptable) receiver.getJsValue();
        Object[] args = parameters == null ? new Object[0]
                : rt().call(cx -> cx.getElements((Scriptable) parameters.getJsValue()));
        return rt().run(null, cx -> rt().wrap(((Function) value).call(cx, rt().scope(), self, args)));
    }

    @Override
    public String toString() {
        return "function";
    }
}
