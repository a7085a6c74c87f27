/*
 * Callback for item taps and long presses, given the parent view and the item position.
 */
package com.dorrobex.listview;

import android.view.View;

public interface ItemEventListener {
    void onItemClick(View parent, View view, int position);

    void onItemLongClick(View parent, int position);
}
