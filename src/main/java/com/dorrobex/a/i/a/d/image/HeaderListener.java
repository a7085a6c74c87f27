/*
 * Configures an ImageDecoder once the image header is read, using the owner's crop rectangle,
 * target size and quality. Software allocation is always set. Below HIGH quality, the decoder
 * scales to the target size during decoding. At HIGH quality, scaling is left to the owner after
 * decoding.
 */
package com.dorrobex.a.i.a.d.image;

import android.graphics.ImageDecoder;
import android.graphics.Rect;
import android.util.Size;

final class HeaderListener implements ImageDecoder.OnHeaderDecodedListener {

    final BitmapDecoder owner;

    HeaderListener(BitmapDecoder owner){
        this.owner = owner;
    }
    @Override
    public final void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source src) {
        // A software allocation gives a bitmap whose pixels can be read and copied, which a
        // hardware bitmap does not allow.
        decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
        final int w = info.getSize().getWidth(), h = info.getSize().getHeight();
        final Size s = owner.computeSize(w, h);
        // Example: a 400x300 image, a 200x100 crop at (100,50) and a 100x50 target give ratios of
        // 0.5 and 0.5, a decoder target of 200x150, and a crop of (50,25)-(150,75), so the result
        // is 100x50.
        if (owner.getCropRect() != null && s != null && owner.getQuality() != BitmapDecoder.Quality.HIGH){
            // scale first, then crop in the scaled coordinates
            final Rect r = owner.getCropRect();
            final float sR1 = (float)s.getWidth() / r.width();
            final float sR2 = (float)s.getHeight() / r.height();
            decoder.setTargetSize(Math.round((float)w * sR1), Math.round((float)h * sR2));
            final int l = Math.round((float) r.left * sR1), t = Math.round((float) r.top * sR2);
            decoder.setCrop(new Rect(l, t, l + s.getWidth(), t + s.getHeight()));
        }
        else {
            // A null crop rectangle here means the decoder does not crop.
            decoder.setCrop(owner.getCropRect());
            if (s != null && owner.getQuality() != BitmapDecoder.Quality.HIGH)
                decoder.setTargetSize(s.getWidth(), s.getHeight());
        }
    }
}
