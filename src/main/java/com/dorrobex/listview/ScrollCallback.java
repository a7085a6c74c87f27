package com.dorrobex.listview;

import com.dorrobex.support.view.recycler.StaggeredLayout;

/**
 * The list's layout: the list view's span count and axis.
 */
class ScrollCallback extends StaggeredLayout {

    ScrollCallback(ListView listView) {
        super(listView.getSpanCount(), listView.isHorizontal());
    }
}
