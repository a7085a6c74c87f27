package com.dorrobex.listview;

import com.dorrobex.referer.AppContext;
import com.dorrobex.ui.container.ContainerLayout;

/**
 * A list-header: a fixed row before the list's data rows, across every span.
 */
public class ListHeaderView extends ContainerLayout {

    public ListHeaderView(AppContext context) {
        super(context);
    }

    @Override
    public String toString() {
        return "[list-header]";
    }
}
