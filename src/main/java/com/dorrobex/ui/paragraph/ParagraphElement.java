/*
 * Paragraph ("p") element built on the span text component. It differs only in a default margin of
 * 16px above and below with none at the sides, and in text views aligned to the top-left.
 */
package com.dorrobex.ui.paragraph;

import android.view.Gravity;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.ui.span.SpanElement;
import com.dorrobex.core.view.component.text.LineAwareTextView;

public class ParagraphElement extends SpanElement {
    public ParagraphElement(AppContext ctx) {
        super(ctx);
    }

    @Override
    public String getType() {
        return "p";
    }

    @Override
    public JsonMap getDefaultAttributes() {
        JsonMap attrs = new JsonMap();
        attrs.put("margin", (Object) "16px 0px");
        return attrs;
    }

    @Override
    public LineAwareTextView newTextView(JsonMap attrs) {
        LineAwareTextView textView = super.newTextView(attrs);
        // Gravity is set after the parent builds the view, so it replaces whatever alignment the
        // span component applied.
        textView.setGravity(Gravity.LEFT | Gravity.TOP);
        return textView;
    }
}
