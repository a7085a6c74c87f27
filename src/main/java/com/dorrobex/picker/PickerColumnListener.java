package com.dorrobex.picker;

/**
 * Told by a PickerColumn when a scroll settles on a row.
 */
public interface PickerColumnListener {
    void onValueChanged(PickerColumn column, String value, int index);
}
