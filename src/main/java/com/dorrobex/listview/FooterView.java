package com.dorrobex.listview;

import com.dorrobex.referer.AppContext;
import com.dorrobex.ui.container.ContainerLayout;

/**
 * A fixed row after the list's data rows.
 */
public class FooterView extends ContainerLayout {

    public FooterView(AppContext context) {
        super(context);
    }
}
