package com.uzmap.pkg.drawable;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.StateListDrawable;

import com.evdavex.AppContext;

/**
 * A drawable resource of the app; the default id gives an empty (transparent) drawable.
 */
public class PlainDrawable extends DrawableWrapper {

    public PlainDrawable(int resId) {
        super(resId != DrawableLoader.getDefaultId() ? AppContext.getContext().getDrawable(resId)
                : new ColorDrawable(Color.TRANSPARENT));
    }

    /** An empty drawable; a state list when it is to take states. */
    public static Drawable create(boolean stateful) {
        return stateful ? new StateListDrawable() : new PlainDrawable(DrawableLoader.getDefaultId());
    }
}
