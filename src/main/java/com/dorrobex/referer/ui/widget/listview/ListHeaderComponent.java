package com.dorrobex.referer.ui.widget.listview;

import android.view.View;

import com.dorrobex.listview.ListHeaderView;
import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.ui.container.ContainerComponent;

/**
 * Registers type "list-header": a fixed row before the list-view's data rows (a list-header child of a list-view).
 */
public class ListHeaderComponent extends ContainerComponent {

    public ListHeaderComponent(AppContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "list-header";
    }

    @Override
    public View createView(JsonMap attrs) {
        return new ListHeaderView(getContext());
    }
}
