/*
 * Creates and drives BitmapDecoder objects for script calls under the "$imagebitmap" type. create
 * turns a parameter map's optional rect and resize options into a decoder. invoke then loads that
 * decoder from the source named by the call string: a canvas or another decoder looked up by id,
 * raw pixel data, or encoded bytes. Results are reported through the onSuccess and onError
 * callbacks, and destroy clears the decoder's bitmap.
 */
package com.dorrobex.canvas

import android.graphics.Rect
import com.dorrobex.a.i.a.d.image.BitmapDecoder
import com.dorrobex.module2.ApiModule
import com.dorrobex.referer.AppContext
import com.dorrobex.referer.JsonMap
import com.dorrobex.script.CallContext
import com.dorrobex.script.FunctionInvoker
import com.dorrobex.script.V8Buffers
import com.eclipsesource.v8.utils.TypedArray

class ImageBitmapModule(context: AppContext) : ApiModule<BitmapDecoder>(context) {

    override fun getType(): String = "\$imagebitmap"

    fun buildBitmap(s: String?, c: JsonMap?): BitmapDecoder {
        var r: Rect? = null
        val rectJs = c!!.getObject("rect")
        if (rectJs != null) {
            val sx = rectJs.getInt("sx")!!
            val sy = rectJs.getInt("sy")!!
            // Rect takes right and bottom edges, so the width and height are added to the origin:
            // sx=10 and sw=30 give left 10 and right 40. A rect missing any of the four keys
            // throws.
            r = Rect(sx, sy, sx + rectJs.getInt("sw")!!, sy + rectJs.getInt("sh")!!)
        }
        val resizeWidth = c.getInteger("resizeWidth")
        val resizeHeight = c.getInteger("resizeHeight")
        // A missing or unrecognised label falls back to LOW.
        val quality = BitmapDecoder.Quality.fromLabel(c.getString("resizeQuality")) ?: BitmapDecoder.Quality.LOW
        return BitmapDecoder(context, r, resizeWidth, resizeHeight, quality)
    }

    override fun create(s: String?, c: JsonMap?): BitmapDecoder {
        return buildBitmap(s, c)
    }

    override fun invoke(decoder: BitmapDecoder, s: String?, c: JsonMap, o: CallContext?): Any? {
        val onSuccess = c.getRawValue("onSuccess") as FunctionInvoker?
        val onError = c.getRawValue("onError") as FunctionInvoker?
        when (s!!) {
            "loadCanvas" -> {
                val canvasId = c.getString("image")
                val canvas = getOption(canvasId, CanvasView::class.java)
                // onError is force-unwrapped, so a failed lookup with no error callback throws.
                if (canvas != null) decoder.decodeFrom(canvas, onSuccess, onError)
                else onError!!.call("Could not find Canvas to create ImageBitmap from")
            }

            "loadImageBitmap" -> {
                val imageId = c.getString("image")
                val bitmap = getOption(imageId, BitmapDecoder::class.java)
                if (bitmap != null) decoder.decodeWith(bitmap, onSuccess, onError)
                else onError!!.call("Could not find ImageBitmap to create ImageBitmap from")
            }

            "loadImageData" -> {
                val clamped = c.getRawValue("image") as TypedArray?
                    ?: throw NullPointerException("null cannot be cast to non-null type com.eclipsesource.v8.V8TypedArray")
                // The finally releases the V8 handle even when width or height is absent and the
                // !! throws.
                try {
                    val width = c.getInt("width")!!
                    val height = c.getInt("height")!!
                    decoder.decodePixels(clamped.v8TypedArray, width, height, onSuccess, onError)
                } finally {
                    clamped.v8TypedArray.close()
                }
            }

            "loadEncodedImage" -> {
                val buffer = V8Buffers.getArrayBuffer(c, "image")
                decoder.decodeBuffer(buffer, onSuccess, onError)
                buffer.close()
            }
        }
        // All call names, including unknown ones, return null.
        return null
    }

    override fun destroy(decoder: BitmapDecoder) {
        decoder.clearBitmap()
    }
}
