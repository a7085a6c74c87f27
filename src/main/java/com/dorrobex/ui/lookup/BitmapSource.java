package com.dorrobex.ui.lookup;

import android.graphics.Bitmap;

/**
 * An object whose pixels a canvas can draw (a canvas, an image bitmap, an image view).
 */
public interface BitmapSource {

    Bitmap getBitmap();
}
