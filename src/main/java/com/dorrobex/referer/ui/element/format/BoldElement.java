/*
 * Defines the "b" span element: the type name "b", and a text view built by SpanElement whose
 * typeface is then replaced with the default bold face.
 */
package com.dorrobex.referer.ui.element.format;

import android.graphics.Typeface;

import com.dorrobex.core.view.component.text.LineAwareTextView;
import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.ui.span.SpanElement;

/**
 * The "b" element: bold text.
 */
public class BoldElement extends SpanElement {

    public BoldElement(AppContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "b";
    }

    @Override
    public LineAwareTextView newTextView(JsonMap attrs) {
        LineAwareTextView view = super.newTextView(attrs);
        // Set after super builds the view, so this face replaces any typeface chosen there.
        view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        return view;
    }
}
