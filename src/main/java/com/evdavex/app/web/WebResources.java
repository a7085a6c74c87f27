package com.evdavex.app.web;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Drawables the core draws itself when the app has none of its own.
 */
public final class WebResources {

    private WebResources() {
    }

    /** A plain grey dot, 24 px across. */
    public static Drawable getDefaultDrawable() {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.GRAY);
        dot.setSize(24, 24);
        return dot;
    }
}
