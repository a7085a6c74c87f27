/*
 * Base for parsed messages that keeps the source JSON and reads typed fields from it. Reads fall
 * back to 0, an empty string or NaN when no JSON was given. The type comes from key "t". toJson
 * builds a reply that carries only the message id and a fixed "j" of 2.
 */
package com.uzmap.pkg.uzsocket.message;

import org.json.JSONObject;

public abstract class BaseMessage {
	
	public int type;
	
	public long time;
	
	public Object messageId;
	
	private JSONObject json;
	
	public BaseMessage(){
		
	}
	
	public BaseMessage(JSONObject json) {
		this.json = json;
		type = getInt("t");
	}
	
	public final int getInt(String key) {
		return json != null? json.optInt(key) : 0;
	}
	
	public final String getString(String key) {
		return json != null ? json.optString(key) : "";
	}
	
	public final double getDouble(String key) {
		return json != null ? json.optDouble(key) : Double.NaN;
	}
	
	
	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", messageId);
			json.put("j", 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	
	@Override
	public String toString() {
		return json != null ? json.toString() : super.toString();
	}
}
