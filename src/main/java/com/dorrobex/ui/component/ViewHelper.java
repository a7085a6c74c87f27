/*
 * Default converter for views: configure does nothing and getValue answers a fixed set of layout
 * and display attributes. The other helpers find views by ref through the view registry and turn
 * CSS length strings into integers through the style manager.
 */
package com.dorrobex.ui.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dorrobex.layout.flex.FlexStyleable;
import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.module.DefaultConverter;
import com.dorrobex.module.ObjectRegistry;
import com.dorrobex.a.style.CssParser;
import com.dorrobex.a.style.CssValue;
import com.dorrobex.a.style.StyleManager;
import com.dorrobex.style.parser.LayoutProperties;

import java.util.Iterator;

public class ViewHelper<T extends View> extends DefaultConverter<T> {
    private final AppContext context;

    public ViewHelper(AppContext ctx) {
        this.context = ctx;
    }

    @Override
    public void configure(T view, JsonMap attrs) {
    }

    @Override
    public Object getValue(T view, String attr) {
        // Positions and sizes are pixel values converted with StyleManager.toDip; names outside
        // these six return null.
        switch (attr) {
            case "offsetTop":
                return StyleManager.toDip(view.getTop());
            case "offsetLeft":
                return StyleManager.toDip(view.getLeft());
            case "offsetWidth":
                return StyleManager.toDip(view.getWidth());
            case "offsetHeight":
                return StyleManager.toDip(view.getHeight());
            case "opacity":
                return view.getAlpha();
            case "visibility":
                // Both INVISIBLE and GONE report "hidden".
                return view.getVisibility() == View.VISIBLE ? "visible" : "hidden";
        }
        return null;
    }

    public final AppContext getContext() {
        return context;
    }

    public final Context getAndroidContext() {
        return context.getAndroidContext();
    }

    public final ObjectRegistry getViewRegistry() {
        return context.getViewRegistry();
    }

    public final View findViewByRef(String ref) {
        // Scans every View in the registry and returns the first whose ViewTag ref equals ref; a
        // null or empty ref returns null without scanning.
        if (TextUtils.isEmpty(ref)) return null;
        Iterator iterator = getViewRegistry().getAllOfType(View.class).iterator();
        while (iterator.hasNext()) {
            View v = (View) iterator.next();
            if (ViewFactory.isViewRef(v, ref)) {
                return v;
            }
        }
        return null;
    }

    public final int getDimensionAttr(JsonMap attrs, String attr) {
        String value = attrs.getString(attr);
        return parseDimension(value);
    }

    public final int parseDimension(String value) {
        CssValue cssValue = CssParser.parseSingleValue(value);
        // Unparsable or missing values give 0, and intValue truncates the resolved length toward
        // zero, so 12.7 becomes 12.
        if (cssValue == null) return 0;
        int valueInDip = getContext().getStyleManager().resolveLength(cssValue).intValue();
        return valueInDip;
    }

    public static FlexStyleable getViewHolder(View view) {
        return LayoutProperties.getViewFrame(view);
    }
}
