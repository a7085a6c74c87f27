/*
 * Applies picker attributes and setData payloads to a PickerView. configure walks every key in the
 * attribute map and sends the known ones to per-key helpers. Each helper reads its own key and
 * writes to the view, so keys take effect in the order keys() yields them.
 */
package com.dorrobex.ui.picker;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.ui.component.ViewHelper;
import com.dorrobex.engine.ui.widget.picker.dialog.PickerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PickerPropertyHandler extends ViewHelper<PickerView> {

	public PickerPropertyHandler(AppContext context) {
		super(context);
	}

	@Override
	public void configure(final PickerView view, JsonMap attrs) {
		for (String key : attrs.keys()) {
			switch (key) {
			case "value": 
				applyValue(view, attrs);
				break;

			case "range":
				applyRange(view, attrs);
				break;

			case "mode":
				applyMode(view, attrs);
				break;

			case "range-key":
				applyRangeKey(view, attrs);
				break;
			}
		}
	}

	public void applyData(PickerView view, JsonMap attrs) {
		// Builds the adapter from the "data" entry. applyRange does the same from "range", so
		// whichever runs last replaces the other's adapter.
		PickerAdapter adapter = PickerAdapter.readList(attrs, "data");
		view.setPickerAdapter(adapter);
	}

	private void applyMode(PickerView view, JsonMap attrs) {
		String mode = attrs.getString("mode");
		// Only the exact string "multiSelector" turns multi-select on; a missing or different mode
		// turns it off.
		view.setMultiSelect("multiSelector".equals(mode));
	}

	private void applyRange(PickerView view, JsonMap attrs) {
		PickerAdapter adapter = PickerAdapter.readList(attrs, "range");
		view.setPickerAdapter(adapter);
	}

	private void applyRangeKey(PickerView view, JsonMap attrs) {
		String rangeKey = attrs.getString("range-key");
		if (rangeKey != null) {
			view.setRangeKey(rangeKey);
		}
	}
	
	private void applyValue(PickerView view, JsonMap attrs) {
		Object value = attrs.getRaw("value");
		// A list value is copied element by element, and any other value is wrapped as a
		// one-element list, e.g. 2 becomes [2].
		List<Integer> values = new ArrayList<Integer>();
		if (value instanceof List<?>) {
			for (Integer i : (List<Integer>) value) {
				values.add(i);
			}
		} else {
			values.add((Integer) value);
		}
		view.setValues(values);
	}

}
