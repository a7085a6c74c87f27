/*
 * Select component registered under the type name "select"; everything except its type comes from
 * SelectModule.
 */
package com.dorrobex.ui.select;

import com.dorrobex.referer.AppContext;
import com.dorrobex.ui.picker.SelectModule;

public class SelectElement extends SelectModule {
    public SelectElement(AppContext ctx) {
        super(ctx);
    }

    @Override
    public String getType() {
        return "select";
    }
}
