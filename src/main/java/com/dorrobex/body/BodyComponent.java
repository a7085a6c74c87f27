package com.dorrobex.body;

import com.dorrobex.referer.AppContext;
import com.dorrobex.ui.component.BlockComponent;

/**
 * Block component registered as "body". It adds nothing beyond the type name.
 */
public class BodyComponent extends BlockComponent {

    public BodyComponent(AppContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "body";
    }

}
