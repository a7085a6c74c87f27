/*
 * Builds and tints the layered drawable that ProgressBarView uses. createProgressDrawable stacks
 * three color layers tagged with the platform progress ids. setProgressTint first tints the
 * matching layer. Failing that, it uses the ProgressBar tint setters for that role, and as a last
 * step it sets a color filter on the whole drawable.
 */
package com.dorrobex.progress;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.Gravity;
import android.widget.ProgressBar;

import com.dorrobex.drawable.shape.SizedColorDrawable;

public class ProgressDrawables {
    /**
     * Will return a LayerDrawable with the given colors for different
     * progress roles (background, current value, and optional secondary value).
     *
     * @param background Background color
     * @param foreground Color of the bar
     * @param secondary Color of the pre-value bar, e.g. buffered content
     */
    public static Drawable createProgressDrawable(int background, int foreground, int secondary) {
        Drawable bg = new SizedColorDrawable(background);

        Drawable fgShape = new SizedColorDrawable(foreground);
        // The ClipDrawable shows only a left part of the shape, in proportion to its level, and
        // ProgressBar sets that level from progress over max.
        Drawable fg = new ClipDrawable(fgShape, Gravity.LEFT,
                ClipDrawable.HORIZONTAL);

        Drawable secShape = new SizedColorDrawable(secondary);
        Drawable sec = new ClipDrawable(secShape, Gravity.LEFT,
                ClipDrawable.HORIZONTAL);

        Drawable[] layers = new Drawable[] { bg, fg, sec };
        LayerDrawable drawable = new LayerDrawable(layers);
        // These ids let ProgressBar find the layers it drives, and let setProgressTint look up a
        // layer by role.
        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.progress);
        drawable.setId(2, android.R.id.secondaryProgress);
        return drawable;
    }

    public static void setProgressTint(ProgressBar target, int color, int role) {
        Drawable drawable = target.getProgressDrawable();
        // Only a LayerDrawable holding a layer with the given id takes this route, which tints
        // that one layer and returns.
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            Drawable foreground = layerDrawable.findDrawableByLayerId(role);
            if (foreground != null) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    foreground.setTintList(ColorStateList.valueOf(color));
                } else {
                    foreground = DrawableCompat.wrap(foreground);
                    DrawableCompat.setTintList(foreground,
                            ColorStateList.valueOf(color));
                }
                return;
            }
        }

        // The tint-list setters on ProgressBar exist from Lollipop, and a role outside the three
        // ids falls through.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            switch (role) {
                case android.R.id.progress:
                    target.setProgressTintList(ColorStateList.valueOf(color));
                    return;
                case android.R.id.background:
                    target.setProgressBackgroundTintList(ColorStateList.valueOf(color));
                    return;
                case android.R.id.secondaryProgress:
                    target.setSecondaryProgressTintList(ColorStateList.valueOf(color));
                    return;
            }
        }

        // Reached before Lollipop, or for an unknown role: the SRC_OVER filter colors the whole
        // drawable rather than a single layer.
        drawable = target.getProgressDrawable();
        drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_OVER));
    }
}
