package com.uzmap.pkg.uzsocket.message;

import org.json.JSONObject;

/**
 * A message for the app itself (body "t" 1): its body goes to the registered push listeners.
 */
public class ChatMessage extends BaseMessage {
	
	public ChatMessage(JSONObject json) {
		super(json);
	}
	
}
