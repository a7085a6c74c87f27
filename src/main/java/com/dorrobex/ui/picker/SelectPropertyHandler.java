/*
 * Applies select attributes and item lists to a SelectView. configure sends each known attribute
 * key to a helper that reads that key and updates the spinner or its TextAdapter. Item lists
 * replace the adapter contents and then queue a relayout on the UI thread. The TextAdapter casts
 * depend on the adapter that SelectModule installs.
 */
package com.dorrobex.ui.picker;

import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.style.parser.FontInfo;
import com.dorrobex.ui.component.ViewHelper;
import com.dorrobex.util.ResourceUtils;

import java.util.List;

public class SelectPropertyHandler extends ViewHelper<SelectView> {

	public SelectPropertyHandler(AppContext context) {
		super(context);
	}

	@Override
	public void configure(final SelectView view, JsonMap attrs) {
		for (String key : attrs.keys()) {
			switch (key) {
			case "items": 
				applyItems(view, attrs);
				break;

			case "index":
				applyIndex(view, attrs);
				break;

			case "mode":
				applyMode(view, attrs);
				break;

			case "range":
				applyRange(view, attrs);
				break;

			case "color":
				applyColor(view, attrs);
				break;

			case "fontSize":
				applyFontSize(view, attrs);
				break;

			case "borderColor":
				applyBorderColor(view, attrs);
				break;

			case "range-key":
				applyRangeKey(view, attrs);
				break;
			}
		}
	}

	public void populateAdapter(final SelectView view, List<String> values) {
		if (values == null) return;

		// Items are replaced, not appended: ["a","b"] loaded over ["x"] leaves exactly ["a","b"].
		TextAdapter adapter = (TextAdapter) view.getItemAdapter();
		clearAdapter(adapter);
		for (int i = 0; i < values.size(); i++) {
			String item = values.get(i);
			adapter.add(item);
		}
		// Posted through runOnUiThread, so the relayout runs on the UI thread whichever thread
		// filled the adapter.
		notifyLayout(view);
	}

	private void applyMode(SelectView view, JsonMap attrs) {
	}

	private void applyRange(SelectView view, JsonMap attrs) {
	}

	private void applyRangeKey(SelectView view, JsonMap attrs) {
	}

	private void applyItems(SelectView view, JsonMap attrs) {
		// Read with String.class, whereas SelectModule.applyData converts each element with
		// String.valueOf.
		List<String> values = attrs.getList("items", String.class);
		if (values != null) {
			populateAdapter(view, values);
		}
	}

	private void notifyLayout(final SelectView view) {
		getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				view.requestLayout();
			}
		});
	}

	private void clearAdapter(ArrayAdapter<String> adapter) {
		// The count is taken once and item 0 is removed that many times, because each removal
		// shifts the rest down; three items take three removals of the current first item.
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			adapter.remove(adapter.getItem(0));
		}
	}

	private void applyIndex(SelectView view, JsonMap attrs) {
		Integer itemIndex = attrs.getInteger("index");
		if (itemIndex != null) {
			AdapterView.OnItemSelectedListener listener = view.getOnItemSelectedListener();
			//select without sending an event
			view.setOnItemSelectedListener(null);
			// While the listener is null, SelectSpinner's same-position re-notify finds no
			// listener to call.
			selectPosition(view, itemIndex);
			view.setOnItemSelectedListener(listener);
		}
	}

	private void selectPosition(SelectView view, int itemIndex) {
		// Negative indexes fall back to the first item, so -1 selects 0; other values pass through
		// unchanged.
		if (itemIndex < 0) {
			view.selectIndex(0, false);
		} else {
			view.selectIndex(itemIndex, false);
		}
	}

	private void applyColor(SelectView view, JsonMap attrs) {
		String value = attrs.getString("color");
		Integer color = ResourceUtils.parseColorOrNull(value);
		// An unparseable or missing color leaves the adapter's text color as it was.
		if (color != null) {
			((TextAdapter) view.getItemAdapter()).setTextColor(color);
		}
	}

	private void applyFontSize(SelectView view, JsonMap attrs) {
		FontInfo fontSize = attrs.getFont("fontSize");
		if (fontSize != null) {
			((TextAdapter) view.getItemAdapter()).setFontSize(fontSize);
		}
	}

	private void applyBorderColor(SelectView view, JsonMap attrs) {
		// the border color is parsed but not applied
		String color = attrs.getString("borderColor");
		ResourceUtils.parseColorOrNull(color);
	}

}
