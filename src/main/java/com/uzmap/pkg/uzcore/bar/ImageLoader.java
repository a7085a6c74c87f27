package com.uzmap.pkg.uzcore.bar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.evdavex.app.cache.ImageSize;
import com.uzmap.pkg.uzcore.ScreenInfo;
import com.uzmap.pkg.util.UiThread;

import java.io.InputStream;
import java.net.URL;

/**
 * Icons of the bars: their size on screen, and loading one from the network.
 */
final class ImageLoader {

    private ImageLoader() {
    }

    /** An icon drawn at the given scale (2 for an @2x image) is shown at its size divided by it, in dp. */
    static ImageSize computeSize(int scale, int width, int height) {
        float factor = ScreenInfo.density / Math.max(scale, 1);
        return new ImageSize(width * factor, height * factor);
    }

    /** Loads the image off the UI thread; the callback runs on the UI thread when it loaded. */
    static void loadDrawable(final String url, final Callback callback) {
        new Thread("bar-icon") {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap == null) {
                        return;
                    }
                    final Drawable drawable = new BitmapDrawable(null, bitmap);
                    UiThread.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoaded(drawable);
                        }
                    });
                } catch (Exception e) {
                    // the bar keeps its text without an icon
                }
            }
        }.start();
    }

    interface Callback {

        void onLoaded(Drawable drawable);
    }
}
