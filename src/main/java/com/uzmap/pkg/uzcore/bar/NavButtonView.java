package com.uzmap.pkg.uzcore.bar;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.evdavex.web.FontCache;

/**
 * A button of a navigation bar: its text, or its icon when it has one.
 */
public class NavButtonView extends TextView {

    private final StateConfig config;
    private int iconSize;

    public NavButtonView(Context context, StateConfig config) {
        super(context);
        this.config = config;
    }

    public void setFontSize(int unit, int size) {
        setTextSize(unit, size);
    }

    public void setFontWeight(int weight) {
        setTypeface(Typeface.defaultFromStyle(weight));
    }

    public void setFontFamily(String family) {
        FontCache.applyFont(this, family);
    }

    public void setColor(int color) {
        setTextColor(color);
    }

    /** The size the icon is drawn at, in pixels. */
    public void setIconPadding(int size) {
        iconSize = size;
    }

    public void setIcon(String path) {
        Drawable icon = DrawableUtils.loadDrawable(path);
        if (icon == null) {
            return;
        }
        icon.setBounds(0, 0, iconSize, iconSize);
        setText(null);
        setCompoundDrawables(icon, null, null, null);
    }
}
