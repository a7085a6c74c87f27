package com.dorrobex.picker;

import java.util.List;

/**
 * Told by a PickerLayout when the user scrolled a column to another row.
 */
public interface PickerListener {
    void onItemsChanged(List<PickerItem> items);
}
