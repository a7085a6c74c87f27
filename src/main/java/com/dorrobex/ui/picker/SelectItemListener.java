/*
 * Forwards spinner selections to script as "change" events carrying the selected position. The
 * first callback each listener instance receives is discarded, such as the one a Spinner delivers
 * for its initial selection.
 */
package com.dorrobex.ui.picker;

import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;

import com.dorrobex.referer.AppContext;
import com.dorrobex.script.ScriptObjectWrapper;
import com.dorrobex.event.CustomEvent;

public class SelectItemListener implements AdapterView.OnItemSelectedListener {

	private final AppContext context;
	private boolean skipInitialEvent = true;

	public SelectItemListener(AppContext context) {
		this.context = context;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (skipInitialEvent) {
			skipInitialEvent = false;
			return;
		}

		// The spinner's parent is the SelectView, and that is what the registry resolves to a
		// script sender.
		ViewParent widget = parent.getParent();
		ScriptObjectWrapper bridge = context.getViewRegistry().getLocationOf(widget);
		if (bridge == null) {
			return;
		}

		CustomEvent event = new CustomEvent();
		event.putDetail("value", position);
		bridge.invokeRaw("change", event);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
