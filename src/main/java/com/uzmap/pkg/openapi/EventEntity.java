/*
 * Carries an event name and a JSON payload, both fixed at construction, to the event senders.
 */
package com.uzmap.pkg.openapi;

import org.json.JSONObject;

public final class EventEntity {

	public final String name;

	public final JSONObject extra;

	public EventEntity(String name, JSONObject extra) {
		this.name = name;
		this.extra = extra;
	}

}
