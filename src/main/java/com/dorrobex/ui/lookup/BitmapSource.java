package com.dorrobex.ui.lookup;

import android.graphics.Bitmap;

/**
 * A view or decoder whose current picture can be read as a bitmap (null when it has none).
 */
public interface BitmapSource {
    Bitmap getBitmap();
}
