/*
 * Puts a PickerLayout in an AlertDialog and routes its events to one SelectionListener. setup
 * builds both the layout and the dialog, so show needs it first, and setAdapter does nothing
 * before it. Indexes given earlier through setValues are kept and applied in setup once the layout
 * has items. Column moves, the cancel button and a dialog cancel all end in send. The confirm
 * button stores each column's selected index before sending CONFIRM.
 */
package com.dorrobex.engine.ui.widget.picker.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dorrobex.picker.PickerItem;
import com.dorrobex.picker.PickerLayout;
import com.dorrobex.picker.PickerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialog a picker opens: its columns (PickerLayout) with cancel and confirm buttons. The
 * listener gets CANCEL, CONFIRM with every column's item, or COLUMN_CHANGE with the column moved.
 */
public class PickerDialog {
    /**
     * Listeners tell the three kinds of event apart only by these values.
     */
    public static final int CANCEL = -1627127801;
    public static final int CONFIRM = -1627127800;
    public static final int COLUMN_CHANGE = 0;

    public interface SelectionListener {
        void onSelect(int type, List<PickerItem> items);
    }

    private SelectionListener listener;
    private AlertDialog dialog;
    private PickerLayout layout;
    private List<Integer> values;

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /** While open, the dialog takes new data at once. */
    public boolean needsAdapter() {
        return dialog != null && dialog.isShowing();
    }

    public void setAdapter(PickerAdapter adapter) {
        // Before setup the layout is null, so the adapter is dropped; setup applies the one passed
        // to it.
        if (layout != null && adapter != null) {
            layout.setData(adapter);
        }
    }

    /** The row of each column when the dialog opens. */
    public void setValues(List<Integer> values) {
        this.values = values;
        // Indexes are applied only once the layout holds items; otherwise they wait in values for
        // setup.
        if (layout != null && layout.getItems() != null) {
            layout.setSelectedIndexes(values);
        }
    }

    public void setup(Context context, PickerAdapter adapter) {
        layout = new PickerLayout(context);
        layout.setListener(new PickerListener() {
            @Override
            public void onItemsChanged(List<PickerItem> items) {
                send(COLUMN_CHANGE, items);
            }
        });
        // Data goes in before the stored indexes so that the rows they select exist.
        setAdapter(adapter);
        if (values != null && layout.getItems() != null) {
            layout.setSelectedIndexes(values);
        }
        dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Cancelling rather than dismissing runs the cancel listener below, so the
                        // button reports CANCEL the same way other cancels do.
                        d.cancel();
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        confirm();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        // CANCEL always carries null items.
                        send(CANCEL, null);
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }

    private void confirm() {
        List<PickerItem> items = layout.getItems();
        // With no items, values keep their earlier content and CONFIRM is sent with null.
        if (items != null) {
            // the next opening starts from the rows confirmed now
            values = new ArrayList<>();
            for (PickerItem item : items) {
                values.add(item.getSelectedIndex());
            }
        }
        send(CONFIRM, items);
    }

    private void send(int type, List<PickerItem> items) {
        // With no listener set, events are dropped.
        if (listener != null) {
            listener.onSelect(type, items);
        }
    }
}
