package com.dorrobex.a.i.a.d.image;

/**
 * One way of getting the bitmap of an ImageBitmap (bytes, a canvas, another ImageBitmap).
 */
interface ImageSupplier<T> {

    T load();
}
