/*
 * Supplies a bitmap by decoding an ImageDecoder source through the owner, which sets cropping and
 * sizing when the header is read and, at HIGH quality, scales after decoding; it yields null if
 * decoding fails with an IOException.
 */
package com.dorrobex.a.i.a.d.image;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;

final class SourceLoader implements ImageSupplier<Bitmap> {
    final ImageDecoder.Source source;
    final BitmapDecoder owner;

    SourceLoader(BitmapDecoder owner, ImageDecoder.Source source){
        this.owner =owner;
        this.source = source;
    }

    @Override
    public final Bitmap load() {
        return owner.decodeSource(source);
    }
}
