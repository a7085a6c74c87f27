// Stand-in for J2V8's com.eclipsesource.v8.V8TypedArray: a typed view on a V8ArrayBuffer.
package com.eclipsesource.v8;

import org.mozilla.javascript.typedarrays.NativeTypedArrayView;

public class V8TypedArray extends V8Value {

    private final V8ArrayBuffer buffer;

    public V8TypedArray(V8 runtime, V8ArrayBuffer buffer) {
        super(runtime, null);
        this.buffer = buffer;
    }

    /** A script typed array (Uint8ClampedArray, Int32Array …) over its ArrayBuffer. */
    V8TypedArray(V8 runtime, NativeTypedArrayView<?> view) {
        super(runtime, view);
        this.buffer = new V8ArrayBuffer(runtime, view.getBuffer());
    }

    public V8ArrayBuffer getBuffer() {
        return buffer;
    }

    /** The element at index, as the script reads it. */
    public int getInteger(int index) {
        return ((Number) ((NativeTypedArrayView<?>) value).get(index)).intValue();
    }
}
