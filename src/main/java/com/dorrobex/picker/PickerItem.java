/*
 * Holds one column's position, its chosen label and its selected index; PickerLayout builds one
 * per column and passes lists of them to PickerListener.onItemsChanged.
 */
package com.dorrobex.picker;

public class PickerItem {
    private int index;
    private String value;
    private int selectedIndex;

    public PickerItem(int index) {
        this.index = index;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index){
        this.selectedIndex = index;
    }

    public int getIndex() {
        return index;
    }
}
