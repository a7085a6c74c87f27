/*
 * Text component for "span" elements. It only supplies the type name and inherits everything else
 * from TextComponent.
 */
package com.dorrobex.ui.span;

import com.dorrobex.referer.AppContext;
import com.dorrobex.core.view.component.text.TextComponent;

public class SpanElement extends TextComponent {
    public SpanElement(AppContext ctx) {
        super(ctx);
    }

    @Override
    public String getType() {
        return "span";
    }
}
