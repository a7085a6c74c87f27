package com.dorrobex.engine.ui.widget.picker.dialog;

import com.dorrobex.picker.PickerData;
import com.dorrobex.referer.JsonMap;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker's range: a list of rows (one column) or a list of lists (one per column). Object rows
 * show their range-key property.
 */
public class PickerAdapter implements PickerData {
    private final List<Object> items;
    private String rangeKey;

    public PickerAdapter(List<Object> items) {
        this.items = items;
    }

    /** The list under the key; a missing one gives an empty range. */
    public static PickerAdapter readList(JsonMap attrs, String key) {
        List<Object> list = attrs.getList(key, null);
        return new PickerAdapter(list == null ? new ArrayList<Object>() : new ArrayList<Object>(list));
    }

    public void setRangeKey(String rangeKey) {
        this.rangeKey = rangeKey;
    }

    @Override
    public int getColumnCount() {
        if (items.isEmpty()) return 0;
        return items.get(0) instanceof List ? items.size() : 1;
    }

    @Override
    public List<Object> getItems() {
        return items;
    }

    @Override
    public String getSeparator() {
        return rangeKey;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<List<Object>> getColumns() {
        List<List<Object>> columns = new ArrayList<>();
        for (Object column : items) {
            columns.add(column instanceof List ? new ArrayList<Object>((List<Object>) column) : new ArrayList<Object>());
        }
        return columns;
    }
}
