package com.dorrobex.drawable.shape;

import android.graphics.Outline;

/**
 * The box background from API 21 on: it also gives the view its rounded outline, so elevation
 * shadows and outline clipping follow the corners.
 */
public class ShadowDrawableApi21 extends ShadowDrawable {

    public ShadowDrawableApi21() {
    }

    public ShadowDrawableApi21(int color) {
        super(color);
    }

    @Override
    public void getOutline(Outline outline) {
        float[] radii = getBoundsRadii();
        outline.setRoundRect(getBounds(), radii.length > 0 ? radii[0] : 0);
    }
}
