package com.dorrobex.referer.ui.widget.listview;

import android.view.View;

import com.dorrobex.listview.CellView;
import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.ui.container.ContainerComponent;

/**
 * Registers type "list-item": the template of a list-view's cells (a list-item child of a list-view; its elements build each cell).
 */
public class ListItemComponent extends ContainerComponent {

    public ListItemComponent(AppContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "list-item";
    }

    @Override
    public View createView(JsonMap attrs) {
        return new CellView(getContext());
    }
}
