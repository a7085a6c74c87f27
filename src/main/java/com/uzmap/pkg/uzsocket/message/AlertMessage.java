/*
 * A BaseMessage built from JSON that adds untyped sound, extra and interval fields.
 */
package com.uzmap.pkg.uzsocket.message;

import org.json.JSONObject;

public class AlertMessage extends BaseMessage {
	
	public Object sound;
	
	public Object extra;
	
	public Object interval;
	
	public AlertMessage(JSONObject json) {
		super(json);
	}
	
}
