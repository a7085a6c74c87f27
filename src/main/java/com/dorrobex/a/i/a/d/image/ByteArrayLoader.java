/*
 * Supplies a bitmap by decoding the held bytes through the owner's decodeBytes, which applies its
 * crop, sampling and scaling; BitmapDecoder uses it below API level P.
 */
package com.dorrobex.a.i.a.d.image;

import android.graphics.Bitmap;

final class ByteArrayLoader implements ImageSupplier<Bitmap> {
    final byte[] bytes;
    final BitmapDecoder owner;

    ByteArrayLoader(BitmapDecoder owner, byte[] bytes){
        this.owner = owner;
        this.bytes = bytes;
    }

    @Override
    public final Bitmap load() {
        return owner.decodeBytes(bytes);
    }
}
