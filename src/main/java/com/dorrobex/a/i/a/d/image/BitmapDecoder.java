package com.dorrobex.a.i.a.d.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Size;

import com.dorrobex.referer.AppContext;
import com.dorrobex.script.FunctionInvoker;
import com.dorrobex.script.V8Buffers;
import com.dorrobex.canvas.CanvasView;
import com.dorrobex.ui.lookup.BitmapSource;
import com.eclipsesource.v8.V8ArrayBuffer;
import com.eclipsesource.v8.V8TypedArray;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Loads, crops and scales the bitmap of an ImageBitmap.
 * Supports creating one bitmap and converting it to others (similar to the way the HTMLCanvas API
 * works).
 */

public final class BitmapDecoder implements BitmapSource {

    /**
     * A null cropRect means no crop. A null width or height is derived from the other one, and if
     * both are null there is no scaling.
     */
    private final Rect cropRect;
    private final Integer width, height;
    final AppContext context;
    private final Quality quality;

    private Bitmap bitmap;


    /**
     * @param context The AppContext linked to this canvas
     * @param cropRect cropping rectangle
     * @param width Integer width
     * @param height Integer height
     * @param quality the resize quality
     */

    public BitmapDecoder(AppContext context, Rect cropRect, Integer width, Integer height, Quality quality){
        this.context = context;
        this.cropRect = cropRect;
        this.width = width;
        this.height = height;
        this.quality = quality;
    }


    public final Rect getCropRect(){
        return cropRect;
    }

    public final Quality getQuality(){
        return quality;
    }

    /**
     * @return The stored bitmap for this ImageBitmap or null if it is not loaded yet.
     */
    @Override
    public final Bitmap getBitmap(){
        return bitmap;
    }


    /**
     * Set the loaded bitmap
     * @param b the bitmap
     */
    public final void setBitmap(Bitmap b){
        bitmap = b;
    }

    public final void decodeBuffer(V8ArrayBuffer buffer, FunctionInvoker success, FunctionInvoker error){
        final ImageSupplier<Bitmap> loader;
        // From API 28, ImageDecoder crops and scales while decoding. Older versions decode a byte
        // array through BitmapFactory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            ImageDecoder.Source src = ImageDecoder.createSource(V8Buffers.toByteBuffer(buffer));
            loader = new SourceLoader(this, src);
        }
        else
            loader = new ByteArrayLoader(this, V8Buffers.toByteArray(buffer));
        dispatch(loader, success, error);
    }

    /**
     * Decodes an RGBA pixel array
     * @param pixels the values
     * @param width target width
     * @param height target height
     * @param onSuccess on success callback
     * @param onError on error callback
     */
    public final void decodePixels(V8TypedArray pixels, int width, int height, final FunctionInvoker onSuccess,
                                   final FunctionInvoker onError){
        // Pixels are read as consecutive R, G, B, A values, four per pixel, in row order. Any
        // exception goes to onError with its message.
        try {
            final Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            int i = 0;
            for (int y = 0; y < height; y++)
                for (int x = 0; x < width; x++) {
                    // Color.argb takes alpha first, so index i+3 is passed before the RGB trio.
                    b.setPixel(x, y, Color.argb(pixels.getInteger(i + 3), pixels.getInteger(i),
                            pixels.getInteger(i + 1), pixels.getInteger(i + 2)));
                    i += 4;
                }
            final Bitmap cropped = cropBitmap(b);
            // The bitmap is stored before the success callback reports its size.
            this.bitmap = cropped;
            onSuccess.callAsync(new Hashtable<String, Object>() {{
                put("width", cropped.getWidth());
                put("height", cropped.getHeight());
            }});
        }
        catch (Exception e){
            onError.callAsync(e.getMessage());
        }
    }

    public final void decodeWith(BitmapDecoder  source, FunctionInvoker success, FunctionInvoker error) {

        dispatch(new DecodedLoader(this, source), success, error);
    }

    public final void decodeFrom(CanvasView source, FunctionInvoker success, FunctionInvoker error){
        dispatch(new ProviderLoader(this, source), success, error);
    }




    @RequiresApi(api = Build.VERSION_CODES.P)
    final Bitmap decodeSource(ImageDecoder.Source src){
        Bitmap b;
        try {
            // HeaderListener applies the crop, and below HIGH also the scaling, during decoding.
            // An IO failure returns null, which LoadTask turns into an exception.
            b = ImageDecoder.decodeBitmap(src, new HeaderListener(this));
        }
        catch(IOException e){
            e.printStackTrace();
            return null;
        }
        // HIGH quality is scaled afterwards with filtering, not by the decoder.
        if (quality == Quality.HIGH)
            b = scaleBitmap(b);
        return b;
    }

    /**
     * Decodes a source image from bytes
     * @param data the raw byte array source
     * @return the bitmap
     */
    final Bitmap decodeBytes(byte[] data){
        Bitmap b = null;
        final BitmapFactory.Options options = buildOptions(data);
        // With a crop rectangle, only that region is decoded. The sample size from buildOptions
        // still applies.
        if (cropRect != null){

            try {
                BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(data, 0, data.length, true);
                b = decoder.decodeRegion(cropRect, options);
                decoder.recycle();
            }
            catch(IOException e){
                e.printStackTrace();
                return null;
            }
        }
        else
            b = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // Scaling still runs at lower qualities, because sampling only shrinks by powers of two.
        return scaleBitmap(b);
    }

    private final BitmapFactory.Options buildOptions(byte[] data){
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Below HIGH, a bounds-only pass reads the image size so decoding can subsample. HIGH
        // decodes at full resolution.
        if (quality.compareTo(Quality.HIGH) < 0){
            // lower quality levels or dealing with pixelated source
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data,0,data.length, options);
            options.inJustDecodeBounds = false;
            if (cropRect != null){
                options.outWidth = cropRect.width();
                options.outHeight = cropRect.height();
            }
            final Size s = computeSize(options.outWidth, options.outHeight);
            if (s != null)
                computeSampleSize(options, s.getWidth(), s.getHeight());
        }
        return options;
    }

    /**
     * Picks the largest power of two that keeps the image at or above the target size. Example:
     * 4000x3000 to 500x375 has halves of 2000x1500. Both still fit at i=4, so the loop ends at 8
     * and decoding gives 500x375.
     */
    private final void computeSampleSize(BitmapFactory.Options options, int targetWidth, int targetHeight){
        int i = 1;
        // calculate sample size
        if (options.outHeight > targetHeight || options.outWidth > targetWidth) {
            final int halfHeight = options.outHeight / 2;
            final int halfWidth = options.outWidth / 2;
            while ((halfHeight / i) >= targetHeight && (halfWidth / i) >= targetWidth)
                i *= 2;
        }
        options.inSampleSize = i;
    }

    // creates a copy with the same config and mutability

    final Bitmap copyBitmap(Bitmap b){
        // Null passes through as null.
        return (b != null ? b.copy(b.getConfig(), b.isMutable()) : null);
    }

    /**
     * Crops a bitmap to the crop rectangle, if any, and scales it.
     *
     * @param src source bitmap
     * @return the cropped and scaled bitmap
     */

    final Bitmap cropBitmap(Bitmap src) {
        if (cropRect != null){
            // Bitmap.createBitmap throws if the rectangle reaches outside the source.
            final Bitmap dst = Bitmap.createBitmap(src, cropRect.left, cropRect.top, cropRect.width(),
                    cropRect.height());
            if (dst != null)
                src = dst;
        }
        return scaleBitmap(src);
    }

    private final Bitmap scaleBitmap(Bitmap src){
        final Size s = computeSize(src.getWidth(), src.getHeight());
        if (s == null)
            return src;
        final Bitmap dst = Bitmap.createScaledBitmap(src, s.getWidth(), s.getHeight(),
                quality != Quality.PIXELATED);
        return (dst != null ? dst : src);
    }

    // Computes the target size; a missing dimension keeps the source aspect ratio

    final Size computeSize(int ow, int oh){
        final Integer targetWidth, targetHeight;
        final float aspect = (float)ow / oh;

        if (width != null)
            targetWidth = width;
        else if (height != null)
            targetWidth = Math.round(height * aspect);
        else
            targetWidth = null;

        if (height != null)
            targetHeight = height;
        else if (width != null)
            targetHeight = Math.round(width * ((float)oh / ow));
        else
            targetHeight = null;

        if (targetWidth != null && targetHeight != null)
            return new Size(targetWidth, targetHeight);
        else
            return null;
    }

    /**
     * Signal GC that the bitmap is not needed anymore.
     */

    public final void clearBitmap() {
        bitmap = null;
    }

    private final void dispatch(ImageSupplier<Bitmap> supplier, FunctionInvoker success,
                                    FunctionInvoker error){
        // Runs the load synchronously on the calling thread. A failed load goes to error with its
        // message, as in decodePixels.
        try {
            new LoadTask(this, supplier, success).run();
        }
        catch (Exception e){
            error.callAsync(e.getMessage());
        }
    }

    /**
     * The resize quality levels.
     */

    public enum Quality {
        /**
         * Declaration order matters: buildOptions uses compareTo, so only HIGH counts as HIGH or
         * above.
         */
        PIXELATED("pixelated"),LOW("low"),MEDIUM("medium"),HIGH("high");
        private final String label;

        Quality(String label){
            this.label = label;
        }

        public static final Quality fromLabel(String s) {
            for (Quality q : values())
                if (q.label.equals(s))
                    return q;
            // fallback
            return LOW;
        }


    }

}
