// Stand-in for J2V8's com.eclipsesource.v8.V8ArrayBuffer: a byte buffer shared between Java and the
// Rhino-backed runtime, where it is a script ArrayBuffer over the same bytes.
package com.eclipsesource.v8;

import org.mozilla.javascript.typedarrays.NativeArrayBuffer;

import java.nio.ByteBuffer;

public class V8ArrayBuffer extends V8Value {

    private final ByteBuffer buffer;

    /** A script ArrayBuffer holding a copy of the buffer's remaining bytes. */
    public V8ArrayBuffer(V8 runtime, ByteBuffer buffer) {
        this(runtime, runtime.newArrayBuffer(buffer.remaining()));
        this.buffer.put(buffer.duplicate()).clear();
    }

    /** A handle on a script ArrayBuffer; Java reads and writes its bytes. */
    V8ArrayBuffer(V8 runtime, NativeArrayBuffer js) {
        super(runtime, js);
        this.buffer = ByteBuffer.wrap(js.getBuffer());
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
