package com.dorrobex.render.image;

import android.graphics.drawable.Drawable;

import com.dorrobex.image.ImageLoader;

/**
 * An ImageLoader callback that only wants the loaded image; a failed load changes nothing.
 */
public abstract class ImageCallback implements ImageLoader.Callback {

    public abstract void onImageLoaded(Drawable drawable);

    @Override
    public void onResourceReady(Drawable drawable) {
        onImageLoaded(drawable);
    }

    @Override
    public void onLoadFailed(Drawable drawable) {
    }
}
