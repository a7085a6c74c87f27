// Stand-in for the vendored GIF library (com.dorrobex.third.gif.GifDrawable, a native decoder): an
// animated GIF drawable whose frames Glide's GIF decoder (com.github.bumptech.glide:gifdecoder)
// decodes, playing in a loop while it is drawn.
package com.dorrobex.third.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.IOException;

public class GifDrawable extends Drawable implements Animatable {

    private final StandardGifDecoder decoder = new StandardGifDecoder(new Frames());
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap frame;
    private long nextFrameAt;
    private boolean running = true;

    public GifDrawable(byte[] bytes) throws IOException {
        if (bytes == null || decoder.read(bytes) != GifDecoder.STATUS_OK || decoder.getFrameCount() == 0) {
            throw new IOException("not a GIF image");
        }
        decoder.advance();
        frame = decoder.getNextFrame();
        if (frame == null) {
            throw new IOException("not a GIF image");
        }
        nextFrameAt = SystemClock.uptimeMillis() + decoder.getNextDelay();
    }

    @Override
    public void draw(Canvas canvas) {
        boolean animated = decoder.getFrameCount() > 1;
        long now = SystemClock.uptimeMillis();
        if (running && animated && now >= nextFrameAt) {
            decoder.advance();
            Bitmap next = decoder.getNextFrame();
            if (next != null) {
                frame = next;
            }
            nextFrameAt = now + decoder.getNextDelay();
        }
        canvas.drawBitmap(frame, null, getBounds(), paint);
        if (running && animated) {
            scheduleSelf(this::invalidateSelf, nextFrameAt);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return decoder.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return decoder.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        running = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /** Each frame and buffer newly allocated; released ones are left to the garbage collector. */
    private static class Frames implements GifDecoder.BitmapProvider {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    }
}
