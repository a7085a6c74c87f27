// Stand-in for J2V8's com.eclipsesource.v8.utils.ArrayBuffer: Java-side holder of a V8ArrayBuffer.
package com.eclipsesource.v8.utils;

import com.eclipsesource.v8.V8ArrayBuffer;

public class ArrayBuffer {

    private final V8ArrayBuffer buffer;

    public ArrayBuffer(V8ArrayBuffer buffer) {
        this.buffer = buffer;
    }

    public V8ArrayBuffer getV8ArrayBuffer() {
        return buffer;
    }
}
