/*
 * A BaseMessage built from JSON, adding nothing to it.
 */
package com.uzmap.pkg.uzsocket.message;

import org.json.JSONObject;

public class SystemMessage extends BaseMessage {
	
	public SystemMessage(JSONObject json) {
		super(json);
	}
	
}
