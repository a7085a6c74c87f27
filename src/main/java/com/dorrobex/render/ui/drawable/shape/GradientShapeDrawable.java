package com.dorrobex.render.ui.drawable.shape;

import android.graphics.drawable.GradientDrawable;

/**
 * A linear-gradient background image; the box's corner radii and border are set on it.
 */
public class GradientShapeDrawable extends GradientDrawable {

    public GradientShapeDrawable(Orientation orientation, int[] colors) {
        super(orientation, colors);
    }
}
