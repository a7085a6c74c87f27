package com.evdavex.common.web;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * The drawable shown where an image resource is missing: a plain grey square.
 */
public class FallbackDrawable {

    public static Drawable create() {
        ColorDrawable d = new ColorDrawable(Color.LTGRAY);
        d.setBounds(0, 0, 48, 48);
        return d;
    }
}
