package com.uzmap.pkg.uzcore.config;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.uzmap.pkg.uzcore.UZCoreUtil;

/**
 * What the pages of a widget get unless they ask otherwise, from the preferences of its
 * config.xml: scroll bars, bounce, hardware acceleration, page type and frame background, and
 * the origins they may reach.
 */
public class AppConfig {

    public boolean hScrollBarEnabled;
    public boolean vScrollBarEnabled;
    public boolean hardwareAccelerated;
    /** The page type frames get ("api-swipe" for the Material refresh frame). */
    public String pageType;
    public boolean bounces;
    private final String frameBackground;
    private final OriginWhitelist whitelist;

    AppConfig(WidgetInfo widget) {
        hScrollBarEnabled = "true".equals(widget.getPreference("hScrollBarEnabled", "false"));
        vScrollBarEnabled = "true".equals(widget.getPreference("vScrollBarEnabled", "true"));
        hardwareAccelerated = "true".equals(widget.getPreference("hardwareAccelerated", "false"));
        pageType = widget.getPreference("pageType", null);
        bounces = "true".equals(widget.getPreference("pageBounce", "false"));
        frameBackground = widget.getPreference("frameBackgroundColor", null);
        whitelist = widget.getOriginWhitelist();
    }

    public Drawable getDefaultBackground() {
        return frameBackground != null ? new ColorDrawable(UZCoreUtil.parseCssColor(frameBackground)) : null;
    }

    /** The frame background colour (a native page's background), or null when none is set. */
    public Integer getBackgroundColor() {
        return frameBackground != null ? UZCoreUtil.parseCssColor(frameBackground) : null;
    }

    public OriginWhitelist getOriginWhitelist() {
        return whitelist;
    }
}
