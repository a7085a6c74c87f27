package com.dorrobex.referer.ui.widget.listview;

import android.view.View;

import com.dorrobex.layout.scroll.PullRefreshView;
import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.ui.container.ContainerComponent;

/**
 * Registers type "list-refresher": a list-view's pull-to-refresh header (arrow, text, time), shown while a refresh runs.
 */
public class ListRefresherComponent extends ContainerComponent {

    public ListRefresherComponent(AppContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "list-refresher";
    }

    @Override
    public View createView(JsonMap attrs) {
        return new PullRefreshView(getContext());
    }
}
