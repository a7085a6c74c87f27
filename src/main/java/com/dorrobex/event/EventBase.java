/*
 * Base map for events that rejects bulk putAll with an UnsupportedOperationException. It offers
 * putField as a direct top-level write that still works when a subclass overrides put.
 */
package com.dorrobex.event;

import java.util.Map;

public class EventBase extends JsonObject {
	private static final long serialVersionUID = 2979035365525047708L;

	public final Object putField(String key, Object value) {
		return super.put(key, value);
	}

	@Override
	public final void putAll(Map<? extends String, ? extends Object> map) {
		throw new UnsupportedOperationException("putAll(Map) is not supported in Event");
	}
}
