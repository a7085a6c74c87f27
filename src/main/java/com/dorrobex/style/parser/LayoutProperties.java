/*
 * Keeps three static lists of camelCase layout property names, for size, margin and padding,
 * filled once when the class loads, and delegates frame lookup for a view to ViewFlexHelper.
 */
package com.dorrobex.style.parser;

import android.view.View;

import com.dorrobex.layout.flex.FlexStyleable;
import com.dorrobex.ui.view.component.flex.ViewFlexHelper;

import java.util.ArrayList;
import java.util.List;

public class LayoutProperties {
    /**
     * The lists are mutable ArrayLists with package access, so anything that adds to one changes
     * its membership for every reader.
     */
    static final List<String> WIDTH_HEIGHT_PROPERTIES = new ArrayList();
    static final List<String> MARGIN_PROPERTIES;
    static final List<String> PADDING_PROPERTIES;

    public LayoutProperties() {
    }

    /**
     * Returns whatever ViewFlexHelper.getStyleable gives for the view.
     */
    public static FlexStyleable getViewFrame(View view) {
        return ViewFlexHelper.getStyleable(view);
    }

    static {
        WIDTH_HEIGHT_PROPERTIES.add("width");
        WIDTH_HEIGHT_PROPERTIES.add("height");
        WIDTH_HEIGHT_PROPERTIES.add("maxHeight");
        WIDTH_HEIGHT_PROPERTIES.add("maxWidth");
        WIDTH_HEIGHT_PROPERTIES.add("minHeight");
        WIDTH_HEIGHT_PROPERTIES.add("minWidth");
        MARGIN_PROPERTIES = new ArrayList();
        MARGIN_PROPERTIES.add("margin");
        MARGIN_PROPERTIES.add("marginBottom");
        MARGIN_PROPERTIES.add("marginLeft");
        MARGIN_PROPERTIES.add("marginRight");
        MARGIN_PROPERTIES.add("marginTop");
        PADDING_PROPERTIES = new ArrayList();
        PADDING_PROPERTIES.add("padding");
        PADDING_PROPERTIES.add("paddingBottom");
        PADDING_PROPERTIES.add("paddingLeft");
        PADDING_PROPERTIES.add("paddingRight");
        PADDING_PROPERTIES.add("paddingTop");
    }
}
