/*
 * Supplies a bitmap from another decoder: copies that decoder's current bitmap, then crops and
 * scales the copy using the owner's settings, and returns null if the source has no bitmap yet.
 */
package com.dorrobex.a.i.a.d.image;

import android.graphics.Bitmap;

final class DecodedLoader implements ImageSupplier<Bitmap>{
    final BitmapDecoder source, owner;

    DecodedLoader(BitmapDecoder owner, BitmapDecoder source){
        this.owner = owner;
        this.source = source;
    }

    @Override
    public final Bitmap load() {
        Bitmap b = owner.copyBitmap(source.getBitmap());
        if (b != null)
            b = owner.cropBitmap(b);
        return b;
    }
}
