/*
 * Defines the "i" span element: the type name "i", and a text view built by SpanElement whose
 * typeface is then replaced with the default italic face.
 */
package com.dorrobex.referer.ui.element.format;

import android.graphics.Typeface;

import com.dorrobex.core.view.component.text.LineAwareTextView;
import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.ui.span.SpanElement;

/**
 * The "i" element: italic text.
 */
public class ItalicElement extends SpanElement {

    public ItalicElement(AppContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "i";
    }

    @Override
    public LineAwareTextView newTextView(JsonMap attrs) {
        LineAwareTextView view = super.newTextView(attrs);
        // Set after super builds the view, so this face replaces any typeface chosen there.
        view.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
        return view;
    }
}
