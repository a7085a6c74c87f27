/*
 * Turns a fetched CachedImage into a Drawable for an ImageLoader.Callback, and removes itself from
 * the loader's pending list once an outcome is known. GIF data becomes a NamedGifDrawable built
 * from the raw bytes. Any other image becomes a RoundedBitmapDrawable built from the bitmap. Both
 * are tagged with the url key.
 */
package com.dorrobex.image;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.dorrobex.drawable.shape.RoundedBitmapDrawable;
import com.evdavex.app.cache.CachedImage;
import com.evdavex.app.cache.ErrorResult;
import com.evdavex.app.cache.NamedGifDrawable;

import java.util.List;

class ImageRequest {
    private final ImageLoader.Callback callback;
    private final String key;
    private final List<Object> pending;
    private final Resources resources;

    ImageRequest(Resources resources, List<Object> pending, String key, ImageLoader.Callback callback) {
        this.resources = resources;
        this.pending = pending;
        this.key = key;
        this.callback = callback;
    }

    public void onDataFetched(CachedImage image) {
        Drawable drawable;
        if (image.isGif()) {
            drawable = NamedGifDrawable.create(image.getBytes(), this.key);
        } else {
            drawable = new RoundedBitmapDrawable(this.resources, image.getBitmap(), this.key);
        }
        // A null drawable is routed to onFetchError, so each call ends in exactly one of the two
        // callbacks.
        if (drawable != null) {
            this.pending.remove(this);
            this.callback.onResourceReady(drawable);
            return;
        }
        onFetchError((ErrorResult) null);
    }

    public void onFetchError(ErrorResult error) {
        this.pending.remove(this);
        // The error detail is dropped, and the callback receives null.
        this.callback.onLoadFailed(null);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ImageRequest other = (ImageRequest) o;
        // Equality is by callback and url, so pending.remove(this) removes the first equal
        // request, which may be a different instance with the same callback and url.
        if (!this.callback.equals(other.callback)) {
            return false;
        }
        return this.key.equals(other.key);
    }

    @Override
    public int hashCode() {
        return (this.callback.hashCode() * 31) + this.key.hashCode();
    }
}
