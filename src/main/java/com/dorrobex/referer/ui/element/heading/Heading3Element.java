/*
 * Builds the text view for the "h3" element type: the shared heading view from HeadingComponent,
 * resized to the level-3 size that getTextSize(3) gives.
 */
package com.dorrobex.referer.ui.element.heading;

import com.dorrobex.core.view.component.text.LineAwareTextView;
import com.dorrobex.heading.HeadingComponent;
import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;

/**
 * The "h3" heading: bold text at the level-3 size.
 */
public class Heading3Element extends HeadingComponent {

    public Heading3Element(AppContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "h3";
    }

    @Override
    public LineAwareTextView newTextView(JsonMap attrs) {
        LineAwareTextView view = super.newTextView(attrs);
        // The size is set after the parent has built and set up the view from attrs, so this
        // level's size is the one left on it.
        view.setTextSize(getTextSize(3));
        return view;
    }
}
