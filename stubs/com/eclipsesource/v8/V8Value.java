// Stand-in for J2V8's com.eclipsesource.v8.V8Value (the native V8 library can't load on a JVM):
// a handle on a value of the Mozilla Rhino engine run by V8.
package com.eclipsesource.v8;

public abstract class V8Value {

    public static final int INTEGER = 1;
    public static final int DOUBLE = 2;
    public static final int BOOLEAN = 3;
    public static final int STRING = 4;

    protected final V8 runtime;
    protected Object value;
    private boolean released;

    V8Value(V8 runtime, Object value) {
        this.runtime = runtime;
        this.value = value;
    }

    public V8 getRuntime() {
        return rt();
    }

    /** The runtime this value lives in; a runtime is its own. */
    V8 rt() {
        return runtime != null ? runtime : (V8) this;
    }

    /** The Rhino value this handle stands for. */
    public Object getJsValue() {
        return value;
    }

    public boolean isUndefined() {
        return false;
    }

    public boolean isReleased() {
        return released;
    }

    public void close() {
        released = true;
    }

    public void release() {
        close();
    }
}
