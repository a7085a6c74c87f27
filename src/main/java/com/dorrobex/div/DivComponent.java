/*
 * Declares a ViewComponent subclass reporting type "div"; its constructor just passes the app
 * context to ViewComponent.
 */
package com.dorrobex.div;

import com.dorrobex.referer.AppContext;
import com.dorrobex.core.ui.widget.view.ViewComponent;

public class DivComponent extends ViewComponent {

    public DivComponent(AppContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "div";
    }

}
