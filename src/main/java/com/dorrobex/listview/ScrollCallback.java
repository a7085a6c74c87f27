package com.dorrobex.listview;

import android.support.v7.widget.GridLayoutManager;

/**
 * The list's layout: the list view's span count and axis; a header row takes every span.
 */
class ScrollCallback extends GridLayoutManager {

    ScrollCallback(final ListView listView) {
        super(listView.getContext(), listView.getSpanCount(), listView.isHorizontal() ? HORIZONTAL : VERTICAL, false);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position < listView.getCellAdapter().getHeaderCount() ? getSpanCount() : 1;
            }
        });
    }
}
