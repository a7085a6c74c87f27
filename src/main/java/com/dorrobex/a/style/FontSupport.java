/*
 * Tests and applies font families the app loaded into FontCache, looking each one up by its name
 * with the quotes removed.
 */
package com.dorrobex.a.style;

import android.graphics.Typeface;
import android.widget.TextView;

import com.evdavex.web.FontCache;

/**
 * Font families the app loaded itself (FontCache), by name.
 */
public class FontSupport {

    public static boolean isSupported(String family) {
        return family != null && FontCache.getFonts().containsKey(CssParser.unquote(family));
    }

    public static void apply(TextView view, String family) {
        Typeface old = view.getTypeface();
        // Keeps the style the view already has, such as bold or italic, and uses NORMAL when the
        // view has no typeface yet.
        view.setTypeface(FontCache.getFonts().get(CssParser.unquote(family)), old != null ? old.getStyle() : Typeface.NORMAL);
    }
}
