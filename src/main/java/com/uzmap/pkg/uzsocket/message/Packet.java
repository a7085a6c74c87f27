/*
 * Parses one raw JSON string into envelope fields and turns its "c" body into message objects. A
 * null or unparsable string leaves every field at its default. Type 0 stops after id, t, ct, j and
 * c, so action, extra, sound, group, interval and device name stay null or 0. toMessage picks a
 * class by the body's own "t". toAlertMessage and toSystemMessage wrap the body whatever its type
 * and copy the envelope's time and id.
 */
package com.uzmap.pkg.uzsocket.message;

import org.json.JSONObject;

public class Packet {
	
	private String raw;
	
	public int type;
	
	public int version;
	
	public long createTime;
	
	public long groupId;
	
	public Object id;
	
	public Object action;
	
	public Object extra;
	
	public Object sound;
	
	public Object deviceName;
	
	public Object interval;
	
	public JSONObject body;
	
	public Packet(String s) {
		this.raw = s;
		parse();
	}
	
	private void parse() {
		if (raw == null) {
			return;
		}
		
		JSONObject json = null;
		try {
			json = new JSONObject(raw);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (json == null) {
			return;
		}
		
		id = json.opt("id");
		type = json.optInt("t");
		createTime = json.optLong("ct");
		version = json.optInt("j");
		body = json.optJSONObject("c");
		
		if (type == 0) {
			return;
		}
		
		action = json.optString("a");
		extra = json.optString("r");
		sound = json.optString("s");
		groupId = json.optLong("g");
		// interval is boxed from optLong, so a missing "ig" gives 0L, not null.
		interval = json.optLong("ig");
		
		deviceName = json.optString("dn");
	}
	
	public boolean hasBody() {
		return body != null ? true : false;
	}
	
	public BaseMessage toMessage() {
		BaseMessage message = null;
		// Body types other than 1, 2, 101 to 103 and 107 return null, with no time or id set.
		switch (body.optInt("t")) {
		case 1:
			message = new ChatMessage(body);
			break;
		case 2:
			message = new NoticeMessage(body);
			break;
		case 101:
		case 102:
		case 103:
		case 107:
			message = new ControlMessage(body);
			break;
		}
		
		if (message != null) {
			message.time = createTime;
			message.messageId = id;
		}
		
		return message;
	}
	
	public AlertMessage toAlertMessage() {
		AlertMessage message = new AlertMessage(body);
		message.time = createTime;
		message.messageId = id;
		message.sound = sound;
		message.extra = extra;
		message.interval = interval;
		return message;
	}
	
	public BaseMessage toSystemMessage() {
		BaseMessage message = new SystemMessage(body);
		message.time = createTime;
		message.messageId = id;
		return message;
	}
	
	@Override
	public String toString() {
		return raw;
	}

}
