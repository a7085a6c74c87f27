/*
 * Builds the text view for the "h2" element type: the shared heading view from HeadingComponent,
 * resized to the level-2 size that getTextSize(2) gives.
 */
package com.dorrobex.referer.ui.element.heading;

import com.dorrobex.core.view.component.text.LineAwareTextView;
import com.dorrobex.heading.HeadingComponent;
import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;

/**
 * The "h2" heading: bold text at the level-2 size.
 */
public class Heading2Element extends HeadingComponent {

    public Heading2Element(AppContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "h2";
    }

    @Override
    public LineAwareTextView newTextView(JsonMap attrs) {
        LineAwareTextView view = super.newTextView(attrs);
        // The size is set after the parent has built and set up the view from attrs, so this
        // level's size is the one left on it.
        view.setTextSize(getTextSize(2));
        return view;
    }
}
