// Stand-in for J2V8's com.eclipsesource.v8.V8ArrayBuffer: a byte buffer handed between Java and the
// Rhino-backed runtime.
package com.eclipsesource.v8;

import java.nio.ByteBuffer;

public class V8ArrayBuffer extends V8Value {

    private final ByteBuffer buffer;

    public V8ArrayBuffer(V8 runtime, ByteBuffer buffer) {
        super(runtime, null);
        this.buffer = buffer;
        this.value = runtime == null ? null : runtime.toJs(this.buffer.array());
    }

    public V8ArrayBuffer clear() {
        buffer.clear();
        return this;
    }

    public int remaining() {
        return buffer.remaining();
    }

    public V8ArrayBuffer get(byte[] dst) {
        buffer.get(dst);
        return this;
    }

    public V8ArrayBuffer put(byte b) {
        buffer.put(b);
        return this;
    }
}
