/*
 * Defines the "h1" heading: the type name "h1", and a text view built by HeadingComponent, then
 * resized to the size HeadingComponent gives for level 1.
 */
package com.dorrobex.referer.ui.element.heading;

import com.dorrobex.core.view.component.text.LineAwareTextView;
import com.dorrobex.heading.HeadingComponent;
import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;

/**
 * The "h1" heading: bold text at the level-1 size.
 */
public class Heading1Element extends HeadingComponent {

    public Heading1Element(AppContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "h1";
    }

    @Override
    public LineAwareTextView newTextView(JsonMap attrs) {
        LineAwareTextView view = super.newTextView(attrs);
        // Applied after the base view is built, so the level-1 size replaces any size set there.
        view.setTextSize(getTextSize(1));
        return view;
    }
}
