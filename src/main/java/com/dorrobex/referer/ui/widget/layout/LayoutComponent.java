package com.dorrobex.referer.ui.widget.layout;

import com.dorrobex.referer.AppContext;
import com.dorrobex.ui.container.ContainerComponent;

/**
 * Registers type "layout": a plain flex container of a page's views (a ContainerLayout over
 * BaseLayout).
 */
public class LayoutComponent extends ContainerComponent {

    public LayoutComponent(AppContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "layout";
    }
}
