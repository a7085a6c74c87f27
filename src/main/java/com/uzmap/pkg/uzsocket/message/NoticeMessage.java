/*
 * Reads a notice's title from key "h" and its text from "m"; a missing key gives an empty string.
 */
package com.uzmap.pkg.uzsocket.message;

import org.json.JSONObject;

public class NoticeMessage extends BaseMessage {
	
	public String title;
	
	public String message;
	
	public NoticeMessage(JSONObject json) {
		super(json);
		this.title = getString("h");
		this.message = getString("m");
	}
	
	@Override
	public String toString() {
		return "notice @ " + "title: " + title + " , message: " + message;
	}
	
}
