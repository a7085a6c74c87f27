// Stand-in for the vendored GIF library (com.dorrobex.third.gif.GifDrawable, a native decoder): an
// animated GIF drawable over android.graphics.Movie, playing in a loop while it is drawn.
package com.dorrobex.third.gif;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.IOException;

public class GifDrawable extends Drawable implements Animatable {

    private final Movie movie;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private long start;
    private boolean running = true;

    public GifDrawable(byte[] bytes) throws IOException {
        movie = bytes == null ? null : Movie.decodeByteArray(bytes, 0, bytes.length);
        if (movie == null || movie.width() <= 0) {
            throw new IOException("not a GIF image");
        }
    }

    @Override
    public void draw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        if (start == 0) {
            start = now;
        }
        int duration = movie.duration();
        movie.setTime(duration > 0 ? (int) ((now - start) % duration) : 0);
        Rect b = getBounds();
        canvas.save();
        canvas.translate(b.left, b.top);
        canvas.scale(b.width() / (float) movie.width(), b.height() / (float) movie.height());
        movie.draw(canvas, 0, 0, paint);
        canvas.restore();
        if (running && duration > 0) {
            invalidateSelf();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return movie.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return movie.height();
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
}
