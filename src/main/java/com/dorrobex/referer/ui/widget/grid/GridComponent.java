package com.dorrobex.referer.ui.widget.grid;

import com.dorrobex.listview.ListView;
import com.dorrobex.listview.ListViewModule;
import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;

/**
 * Registers type "grid": a list-view whose cells stand in numColumns spans (1 when not given);
 * list-header rows take the whole width.
 */
public class GridComponent extends ListViewModule {

    public GridComponent(AppContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "grid";
    }

    @Override
    public ListView createListView(JsonMap attrs) {
        final int spanCount = attrs.getIntOr("numColumns", 1);
        return new ListView(getContext()) {
            @Override
            protected int getSpanCount() {
                return spanCount;
            }
        };
    }
}
