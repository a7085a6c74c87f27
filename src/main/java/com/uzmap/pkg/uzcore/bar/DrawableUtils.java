package com.uzmap.pkg.uzcore.bar;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.evdavex.AppContext;
import com.evdavex.util.StringUtils;

import java.io.InputStream;

/**
 * Drawables of the bars from image paths (files or the app's assets) and resources.
 */
final class DrawableUtils {

    private static final String ASSET_PREFIX = "file:///android_asset/";

    private DrawableUtils() {
    }

    /** A local image, or null when it cannot be read. */
    static Bitmap loadBitmap(String path) {
        if (StringUtils.isEmpty(path)) {
            return null;
        }
        try {
            if (path.startsWith(ASSET_PREFIX)) {
                try (InputStream in = AppContext.getContext().getAssets().open(path.substring(ASSET_PREFIX.length()))) {
                    return BitmapFactory.decodeStream(in);
                }
            }
            return BitmapFactory.decodeFile(path.startsWith("file://") ? path.substring("file://".length()) : path);
        } catch (Exception e) {
            return null;
        }
    }

    static Drawable loadDrawable(String path) {
        Bitmap bitmap = loadBitmap(path);
        return bitmap != null ? new BitmapDrawable(AppContext.getContext().getResources(), bitmap) : null;
    }

    /** The resource drawable tinted with the colour (PorterDuff mode by ordinal; 1 is SRC). */
    static Drawable createTintedDrawable(int resId, int defaultRes, int mode, int color) {
        // A resId of 0 selects the default resource.
        int id = resId != 0 ? resId : defaultRes;
        // mutate gives this drawable its own state, so the colour filter does not change other
        // users of the same resource.
        Drawable drawable = AppContext.getContext().getDrawable(id).mutate();
        // mode indexes PorterDuff.Mode.values(), and an index outside it throws.
        drawable.setColorFilter(color, PorterDuff.Mode.values()[mode]);
        return drawable;
    }

    static ColorStateList createColorStateList(int normal, int pressed) {
        // Entries are matched in order and the first match wins. Pressed and selected get the
        // pressed colour, and the empty set catches every other state.
        return new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {android.R.attr.state_selected}, {}},
                new int[]{pressed, pressed, normal});
    }

    /** The pressed (and selected) image over the normal one. */
    static StateListDrawable createStateListDrawable(String normalImage, String pressedImage) {
        StateListDrawable states = new StateListDrawable();
        Drawable pressed = loadDrawable(pressedImage);
        if (pressed != null) {
            // The default entry has to come after these states, because an empty state set matches
            // everything.
            states.addState(new int[]{android.R.attr.state_pressed}, pressed);
            states.addState(new int[]{android.R.attr.state_selected}, pressed);
        }
        Drawable normal = loadDrawable(normalImage);
        if (normal != null) {
            // Images that fail to load are left out; with neither image the state list draws
            // nothing.
            states.addState(new int[]{}, normal);
        }
        return states;
    }
}
