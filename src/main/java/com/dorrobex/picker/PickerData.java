package com.dorrobex.picker;

import java.util.List;

/**
 * The rows a PickerLayout shows: one list for a single column, or one list per column. The
 * separator names the property shown for object rows.
 */
public interface PickerData {
    int getColumnCount();

    List<Object> getItems();

    String getSeparator();

    List<List<Object>> getColumns();
}
