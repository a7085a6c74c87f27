/*
 * Adds normal/pressed images, a default index, a state count, font settings and a bar height to
 * `ImageConfig`. Its methods build colour state lists and drawables from these values through
 * `DrawableUtils`.
 */
package com.uzmap.pkg.uzcore.bar;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import android.graphics.drawable.BitmapDrawable;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class StateConfig extends ImageConfig {

    public String normalImage;

    public String pressedImage;

    /**
     * -1 until a default index is set.
     */
    public int defaultIndex = -1;

    /**
     * Defaults to 4.
     */
    public int stateCount = 4;

    public int fontSize;

    public String fontFamily;

    /** 1 bold, 0 normal (Typeface styles). */
    public int fontWeight;

    /** The bar height, in dp. */
    public int height;

    public StateConfig(UZModuleContext uzContext) {
        super(uzContext);
    }

    public ColorStateList createColorStates() {
        return DrawableUtils
                .createColorStateList(normalColor, pressedColor);
    }

    public StateListDrawable createStateDrawable() {
        return DrawableUtils.createStateListDrawable(normalImage,
                pressedImage);
    }

    public Drawable createDrawable(Resources res) {
        Bitmap bitmap = DrawableUtils
                .loadBitmap(normalImage);

        // Both branches return a `BitmapDrawable`, so callers never get null; a failed load yields
        // a drawable with no bitmap.
        if (bitmap != null) {
            return new BitmapDrawable(res, bitmap);
        } else {
            return new BitmapDrawable(res, (Bitmap) null);
        }

    }

}
