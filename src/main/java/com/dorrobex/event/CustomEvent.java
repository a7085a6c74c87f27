/*
 * Event payload map with a nested "detail" object. Plain put and clear are redirected to the
 * detail map, so only putField and setDataset write top-level keys.
 */
package com.dorrobex.event;

import com.dorrobex.ui.property.ViewProperties;

public class CustomEvent extends EventBase {
	private JsonObject detail = new JsonObject();
	private static final long serialVersionUID = 2979035365525047708L;

	public CustomEvent() {
		super.put("detail", detail);
	}

	public final Object putDetail(String key, Object value) {
		return detail.put(key, value);
	}

	public final Object setDataset(ViewProperties dataset) {
		if (dataset != null)
			super.put("dataset", dataset);
		return this;
	}

	@Override
	public void clear() {
		// Only detail entries are removed; the detail key, the dataset and other top-level fields
		// remain.
		detail.clear();
	}

	@Override
	public Object put(String key, Object value) {
		return putDetail(key, value);
	}
}
