// Stand-in for J2V8's com.eclipsesource.v8.V8TypedArray: a typed view on a V8ArrayBuffer.
package com.eclipsesource.v8;

public class V8TypedArray extends V8Value {

    private final V8ArrayBuffer buffer;

    public V8TypedArray(V8 runtime, V8ArrayBuffer buffer) {
        super(runtime, null);
        this.buffer = buffer;
    }

    public V8ArrayBuffer getBuffer() {
        return buffer;
    }
}
