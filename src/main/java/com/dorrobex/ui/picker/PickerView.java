/*
 * Shows a tap-to-open picker dialog and reports its results to script as events. The view owns one
 * PickerDialog, created in the constructor. The property handler pushes in the adapter, range key
 * and multi-select mode. A click resolves the script-side sender, sets up the dialog with the
 * current adapter and shows it. The dialog's selection callback then turns cancel, confirm and
 * column moves into "cancel", "change" and "columnchange" calls on that sender.
 */
package com.dorrobex.ui.picker;

import android.view.View;

import com.dorrobex.referer.AppContext;
import com.dorrobex.script.ScriptObjectWrapper;
import com.dorrobex.event.CustomEvent;
import com.dorrobex.event.SliderValue;
import com.dorrobex.ui.container.ContainerLayout;
import com.dorrobex.ui.lookup.Checkable;
import com.dorrobex.engine.ui.widget.picker.dialog.PickerAdapter;
import com.dorrobex.engine.ui.widget.picker.dialog.PickerDialog;
import com.dorrobex.picker.PickerItem;

import java.util.ArrayList;
import java.util.List;

public class PickerView extends ContainerLayout implements Checkable {

	private final AppContext context;
	private PickerAdapter adapter;
	private PickerDialog pickerDialog;
	/**
	 * Null until the first click, then resolved again on every showPicker.
	 */
	private ScriptObjectWrapper eventSender;
	private boolean multiSelect;
	/**
	 * Kept so that a range key set before the adapter still reaches an adapter supplied later.
	 */
	private String rangeKey;

	public PickerView(AppContext context) {
		super(context.getAndroidContext());
		this.context = context;
		setupListeners(context);
	}

	public void setPickerAdapter(PickerAdapter adapter) {
		this.adapter = adapter;
		if (rangeKey != null && adapter != null) {
			adapter.setRangeKey(rangeKey);
		}
		if (adapter != null) {
			// When the dialog does not need an adapter at this point, it receives the stored one
			// through setup at the next showPicker.
			if (pickerDialog.needsAdapter()) {
				pickerDialog.setAdapter(adapter);
			}
		}
	}

	public void setRangeKey(String rangeKey) {
		this.rangeKey = rangeKey;
		if (adapter != null) {
			adapter.setRangeKey(rangeKey);
		}
	}

	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}

	public void setValues(List<Integer> values) {
		pickerDialog.setValues(values);
	}

	@Override
	public SliderValue getBinder() {
		return null;
	}

	@Override
	public void refresh() {
	}

	@Override
	public int getState() {
		return 4;
	}

	private void setupListeners(AppContext context) {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPicker();
			}
		});
		pickerDialog = new PickerDialog();
		pickerDialog.setListener(new PickerDialog.SelectionListener() {
			@Override
			public void onSelect(int type, List<PickerItem> items) {
				handlePickerEvent(type, items);
			}
		});
	}

	private void showPicker() {
		eventSender = context.getViewRegistry().getLocationOf(this);
		pickerDialog.setup(getContext(), adapter);
		pickerDialog.show();
	}

	private void handlePickerEvent(int type, List<PickerItem> items) {
		// Callbacks that arrive before the picker has first been shown are dropped.
		if (eventSender == null) return;
		// cancel
		if (-1627127801 == type) {
			eventSender.invokeNoArgs("cancel");
			return;
		}
		Object value;
		// confirm
		if (-1627127800 == type) {
			if (items == null || items.isEmpty()) {
				return;
			}
			// In multi-select mode the value holds one selected index per item, in dialog order,
			// e.g. [0, 2]. Otherwise it is the first item's index alone.
			if (multiSelect) {
				List<Integer> values = new ArrayList<Integer>();
				for (PickerItem item : items) {
					values.add(item.getSelectedIndex());
				}
				value = values;
			} else {
				PickerItem item = items.get(0);
				value = item.getSelectedIndex();
			}
			CustomEvent event = new CustomEvent();
			event.putDetail("value", value);
			eventSender.invokeRaw("change", event);
			return;
		}
		// Any other type is reported as a column move, using the first item.
		PickerItem item = items.get(0);
		CustomEvent event = new CustomEvent();
		event.putDetail("value", item.getSelectedIndex());
		event.putDetail("column", item.getIndex());
		eventSender.invokeRaw("columnchange", event);
	}

	@Override
	public String toString() {
		return "[picker]";
	}

}
