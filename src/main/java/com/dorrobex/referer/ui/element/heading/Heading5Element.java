/*
 * Builds the text view for the "h5" element type: the shared heading view from HeadingComponent,
 * resized to the level-5 size that getTextSize(5) gives.
 */
package com.dorrobex.referer.ui.element.heading;

import com.dorrobex.core.view.component.text.LineAwareTextView;
import com.dorrobex.heading.HeadingComponent;
import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;

/**
 * The "h5" heading: bold text at the level-5 size.
 */
public class Heading5Element extends HeadingComponent {

    public Heading5Element(AppContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "h5";
    }

    @Override
    public LineAwareTextView newTextView(JsonMap attrs) {
        LineAwareTextView view = super.newTextView(attrs);
        // The size is set after the parent has built and set up the view from attrs, so this
        // level's size is the one left on it.
        view.setTextSize(getTextSize(5));
        return view;
    }
}
