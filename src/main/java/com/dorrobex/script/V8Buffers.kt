package com.dorrobex.script

import com.dorrobex.referer.AppContext
import com.dorrobex.referer.JsonMap
import com.eclipsesource.v8.V8
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8ArrayBuffer
import com.eclipsesource.v8.utils.ArrayBuffer
import com.eclipsesource.v8.utils.TypedArray
import com.eclipsesource.v8.utils.V8ObjectUtils
import java.nio.ByteBuffer

/**
 * Helpers for moving bytes between Java NIO buffers and V8 ArrayBuffers.
 */
object V8Buffers {

    /** Wrap raw bytes in a direct ByteBuffer for V8 ArrayBuffer creation. */
    @JvmStatic
    fun toDirectByteBuffer(bytes: ByteArray): ByteBuffer {
        val bb = ByteBuffer.allocateDirect(bytes.size)
        bb.put(bytes)
        // put() leaves the position at the end, so rewind to 0. Otherwise remaining() is 0 and V8
        // would see no readable bytes.
        bb.rewind()
        return bb
    }

    /** Convert a NIO ByteBuffer into a V8ArrayBuffer. */
    @JvmStatic
    fun toV8ArrayBuffer(bb: ByteBuffer, ctx: AppContext): V8ArrayBuffer =
        ctx.runtimeHost.createArrayBuffer(bb)

    /** Convenience: raw bytes → V8ArrayBuffer. */
    @JvmStatic
    fun bytesToV8ArrayBuffer(bytes: ByteArray, ctx: AppContext): V8ArrayBuffer =
        ctx.runtimeHost.createArrayBuffer(toDirectByteBuffer(bytes))

    /** Extract bytes out of a V8ArrayBuffer (clears position first). */
    @JvmStatic
    fun toByteArray(buffer: V8ArrayBuffer): ByteArray {
        // clear() sets position 0 and limit to capacity without erasing data, so the whole buffer
        // is copied even after an earlier partial read.
        buffer.clear()
        val byteArray = ByteArray(buffer.remaining())
        buffer.get(byteArray)
        return byteArray
    }

    /** Copy a V8ArrayBuffer's contents into a heap ByteBuffer. */
    @JvmStatic
    fun toByteBuffer(buffer: V8ArrayBuffer): ByteBuffer = ByteBuffer.wrap(toByteArray(buffer))

    /** Thin wrapper over V8ObjectUtils.getValue. */
    @JvmStatic
    fun unwrapValue(v8Value: Any?): Any? = V8ObjectUtils.getValue(v8Value)

    /**
     * Compares against the V8 undefined singleton.
     */
    @JvmStatic
    fun isUndefined(value: Any?): Boolean = V8.getUndefined() == value

    @JvmStatic
    fun getTypedArray(v8Array: V8Array, index: Int, def: Any?): Any? =
        V8ObjectUtils.getTypedArray(v8Array, index, def)

    /**
     * Pull a V8ArrayBuffer out of a JSON param map. Accepts an ArrayBuffer
     * wrapper or a TypedArray view; anything else throws.
     */
    @JvmStatic
    fun getArrayBuffer(json: JsonMap, key: String): V8ArrayBuffer =
        when (val raw = json.getRawValue(key)) {
            is ArrayBuffer -> raw.v8ArrayBuffer
            is TypedArray -> raw.v8TypedArray.buffer
            else -> throw NullPointerException("null cannot be cast to non-null type V8ArrayBuffer")
        }
}
