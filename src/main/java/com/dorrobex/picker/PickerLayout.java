/*
 * Lays PickerColumn views side by side in a horizontal LinearLayout, one equal-width child per
 * data column, and keeps a parallel list of PickerItem entries with each column's current label
 * and index. setData reuses the columns already present, keeps each column's current index while
 * it still fits the new labels, and removes surplus columns from the end. It then installs a
 * listener on every column that refreshes the list and notifies the PickerListener. Text size and
 * color are stored here so addColumn can apply them to columns created later.
 */
package com.dorrobex.picker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorrobex.referer.JsonMap;

import java.util.ArrayList;
import java.util.List;

public class PickerLayout extends LinearLayout {

    /**
     * Null until setData runs with a nonempty column count; setSelectedIndexes writes into it with
     * set, so it needs setData first.
     */
    private List<PickerItem> items;

    private float textSize;
    private int textColor;
    private PickerListener listener;

    public PickerLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
    }

    public void setListener(PickerListener l) {
        this.listener = l;
    }

    /**
     * Null data or zero columns returns early and leaves the existing columns and items untouched.
     */
    public void setData(PickerData data) {
        if (data == null || data.getColumnCount() == 0) {
            return;
        }

        // A fresh list on each call, so the binders start filling it from position 0.
        items = new ArrayList<>();

        if (data.getColumnCount() > 1) {
            bindMultiColumn(data);
        } else {
            bindSingleColumn(data);
        }
    }

    public List<PickerItem> getItems() {
        return items;
    }

    private void bindSingleColumn(PickerData data) {
        // Single-column data comes from getItems, while the multi-column path reads getColumns.
        List<String> strings = convertToStrings(data.getItems(), data.getSeparator());
        if (strings.size() == 0) {
            // One empty label keeps strings.get(index) below valid when the data has no entries.
            strings.add("");
        }

        // remove from the end so only column 0 remains
        for (int i = getColumnCount() - 1; i >= 1; i --) {
            removeColumn(i);
        }

        int index = 0;
        PickerColumn column = getColumn(0);
        if (column == null) {
            // create new column
            column = createColumn();
            addColumn(column, 0);
        } else {
            // use current column
            index = column.getCurrentIndex();
        }
        if (index >= strings.size()) {
            index = 0;
        }

        column.setItems(strings);
        column.setSelectedIndex(index);

        PickerItem item = new PickerItem(0);
        item.setValue(strings.get(index));
        item.setSelectedIndex(index);
        if (items.size() > 0) {
            items.set(0, item);
        } else {
            items.add(0, item);
        }

        // Replaces any listener a reused column had. Entry 0 of items is refreshed only when a
        // PickerListener is set, and the whole one-element list is reported.
        column.setListener(new PickerColumnListener() {
            @Override
            public void onValueChanged(PickerColumn column, String value, int idx) {
                if (listener == null) {
                    return;
                }

                PickerItem resultItem = new PickerItem(0);
                resultItem.setValue(value);
                resultItem.setSelectedIndex(idx);

                items.set(0, resultItem);
                listener.onItemsChanged(items);
            }
        });
    }

    private void bindMultiColumn(PickerData data) {
        List<List<Object>> columns = data.getColumns();
        int size = columns.size();

        int count = getColumnCount();
        if (count > size) {
            // remove from the end so the remaining indexes stay valid
            for (int i = count - 1; i >= size; i --) {
                removeColumn(i);
            }
        }

        final String[] labels = new String[size]; // 记录每一列当前的值
        final int[] selectedIndexes = new int[size];
        PickerColumn column;
        for (int i = 0; i < size; i ++) {
            List<Object> columnData = columns.get(i);
            // An empty column gets one empty label, so labelStrings.get(index) always finds an
            // element.
            if (columnData.size() == 0) {
                columnData.add("");
            }
            List<String> labelStrings = convertToStrings(columnData, data.getSeparator());

            int index = 0;
            column = getColumn(i);
            if (column == null) {
                column = createColumn();
                // The tag is set only on newly created columns, and it equals the column's child
                // position.
                column.setTag(i);
                addColumn(column, i);
            } else {
                index = column.getCurrentIndex();
            }
            if (index >= labelStrings.size()) {
                index = 0;
            }

            column.setItems(labelStrings);
            column.setSelectedIndex(index);

            String value = labelStrings.get(index);

            PickerItem item = new PickerItem(i);
            item.setValue(value);
            item.setSelectedIndex(index);
            if (items.size() > i) {
                items.set(i, item);
            } else {
                items.add(i, item);
            }

            labels[i] = value;
            // Any column change rescans every column, rebuilding each items entry from
            // getSelectedValue and getCurrentIndex, and then reports only the changed column's
            // entry.
            column.setListener(new PickerColumnListener() {
                @Override
                public void onValueChanged(PickerColumn changedColumn, String value, int idx) {
                    int count = getColumnCount();
                    for (int i = 0; i < count; i ++) {
                        PickerColumn column = getColumn(i);
                        if (column == null) {
                            continue;
                        }

                        String v = column.getSelectedValue();
                        int idx2 = column.getCurrentIndex();

                        labels[i] = v;
                        selectedIndexes[i] = idx2;

                        PickerItem item = new PickerItem(i);
                        item.setValue(v);
                        item.setSelectedIndex(idx2);

                        if (items.size() > i) {
                            items.set(i, item);
                        } else {
                            items.add(i, item);
                        }
                    }

                    if (listener != null) {
                        // The child position of the changed column matches its position in items,
                        // because both follow the order of the children.
                        int childIndex = indexOfChild(changedColumn);
                        PickerItem item = items.get(childIndex);

                        // This local list shadows the field, so the field keeps entries for all
                        // columns while the listener receives a one-element list.
                        List<PickerItem> items = new ArrayList<>();
                        items.add(item);
                        listener.onItemsChanged(items);
                    }
                }
            });
        }
    }

    /**
     * Entries past the column count, and columns already at the requested index, are skipped.
     * Items are updated, but no PickerListener call is made.
     */
    public final void setSelectedIndexes(List<Integer> indexes) {
        int index;

        int size = indexes.size();
        for (int i = 0; i < size; i ++) {
            PickerColumn column = getColumn(i);
            if (column == null) {
                continue;
            }

            index = indexes.get(i);
            if (index == column.getCurrentIndex()) {
                continue;
            }

            column.setSelectedIndex(index);

            PickerItem item = new PickerItem(i);
            item.setValue(column.getItemAt(index));
            item.setSelectedIndex(index);

            items.set(i, item);
        }
    }

    /**
     * The stored color also reaches columns added later through addColumn.
     */
    public void setTextColor(int color) {
        this.textColor = color;

        PickerColumn column;
        int count = getColumnCount();
        for (int i = 0; i < count; i ++) {
            column = getColumn(i);
            if (column != null) {
                column.setTextColor(color);
            }
        }
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;

        PickerColumn column;
        int count = getColumnCount();
        for (int i = 0; i < count; i ++) {
            column = getColumn(i);
            if (column != null) {
                column.setTextSize(textSize);
            }
        }
    }

    public void setItemSpacing(int spacing) {
        PickerColumn column;
        int count = getColumnCount();
        for (int i = 0; i < count; i ++) {
            column = getColumn(i);
            if (column != null) {
                column.setItemSpacing(spacing);
            }
        }
    }

    /**
     * Only false has an effect: each current column gets disableScroll, while true returns without
     * touching the columns.
     */
    public void setScrollEnabled(boolean scrollable) {
        if (scrollable) {
            return;
        }

        PickerColumn column;
        int count = getColumnCount();
        for (int i = 0; i < count; i ++) {
            column = getColumn(i);
            if (column != null) {
                column.disableScroll();
            }
        }
    }

    /**
     * Reads column 0's getSelectedIndex rather than getCurrentIndex, and returns 0 when there are
     * no columns.
     */
    public int getSelectedIndex() {
        PickerColumn column = getColumn(0);
        if (column != null) {
            return column.getSelectedIndex();
        }
        return 0;
    }

    private PickerColumn createColumn() {
        PickerColumn column = new PickerColumn(this.getContext());

        // Zero width with weight 1 gives every column an equal share of the layout's width.
        LayoutParams layoutParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        column.setLayoutParams(layoutParams);

        return column;
    }

    /**
     * Returns null for an out-of-range index or for a child that is not a PickerColumn, which is
     * why callers test for null.
     */
    public PickerColumn getColumn(int index) {
        if (index < 0 || index >= getColumnCount()) {
            return null;
        }

        View view = getChildAt(index);
        if (view == null || !(view instanceof PickerColumn)) {
            return null;
        }

        return (PickerColumn) view;
    }

    public void addColumn(PickerColumn column, int index) {
        // Stored size is applied only when greater than zero, and color only when nonzero. Both
        // start at 0, so until a setter runs, new columns keep their own defaults.
        if (textSize > 0) {
            column.setTextSize(textSize);
        }
        if (textColor != 0) {
            column.setTextColor(textColor);
        }

        // Inserting at index moves any later children one position to the right.
        super.addView(column, index);
    }

    public void removeColumn(int index) {
        super.removeViewAt(index);
    }

    public int getColumnCount() {
        return super.getChildCount();
    }

    /**
     * When prop is non-null, the value of data.getSeparator() is used as the key read from each
     * JsonMap. Any other object is labelled with its own toString.
     */
    private List<String> convertToStrings(List<Object> columnData, String prop) {
        List<String> items = new ArrayList<>();

        for (Object object : columnData) {
            String label;
            if (object instanceof JsonMap && prop != null) {
                label = ((JsonMap) object).getString(prop);
            } else {
                label = object.toString();
            }

            items.add(label);
        }

        return items;
    }
}
