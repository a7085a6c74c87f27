package com.dorrobex.texture;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A surface a camera preview or a player draws to, kept inside a root view: its size and whether
 * it exists, with a callback when it changes.
 */
public abstract class SurfaceRender {

    public interface Callback {
        void onSurfaceChanged(SurfaceRender render);
    }

    private Callback callback;
    private int width;
    private int height;

    /** A TextureView surface filling root. */
    public static SurfaceRender create(Context context, ViewGroup root) {
        return new TextureSurface(context, root);
    }

    abstract View getView();

    abstract Class getSurfaceClass();

    abstract Object getSurfaceObject();

    abstract boolean hasSurface();

    public final void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** The surface (a SurfaceTexture here), null until it exists. */
    public final Object getSurface() {
        return hasSurface() ? getSurfaceObject() : null;
    }

    void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    void dispatchSurfaceChanged() {
        if (callback != null) {
            callback.onSurfaceChanged(this);
        }
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }
}
