/*
 * Supplies a bitmap from a canvas view: copies the canvas's current bitmap so that later drawing
 * does not change it, then crops and scales the copy using the owner's settings; the result is
 * null if the canvas has no bitmap.
 */
package com.dorrobex.a.i.a.d.image;

import android.graphics.Bitmap;

import com.dorrobex.canvas.CanvasView;

final class ProviderLoader implements ImageSupplier<Bitmap> {
    final CanvasView provider;
    final BitmapDecoder owner;

    ProviderLoader(BitmapDecoder owner, CanvasView provider){
        this.owner = owner;
        this.provider = provider;
    }

    @Override
    public final Bitmap load() {
        Bitmap b = owner.copyBitmap(provider.getBitmap());
        if (b != null)
            b = owner.cropBitmap(b);
        return b;
    }
}
