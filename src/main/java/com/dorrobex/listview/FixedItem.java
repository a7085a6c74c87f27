package com.dorrobex.listview;

import android.view.View;

/**
 * A header or footer row: its view, shown as it is.
 */
final class FixedItem {
    final View view;

    FixedItem(View view) {
        this.view = view;
    }
}
