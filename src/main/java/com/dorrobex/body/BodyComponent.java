/*
 * Declares a RootView-based component whose type string is "body"; construction only forwards the
 * app context.
 */
package com.dorrobex.body;

import com.dorrobex.referer.AppContext;
import com.dorrobex.ui.body.RootView;

public class BodyComponent extends RootView {

    public BodyComponent(AppContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "body";
    }

}
