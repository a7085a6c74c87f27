/*
 * Wraps a control object, copies its type into operation and renders it in a renamed JSON form.
 * buildJson always writes "opt" as operation minus 100. Only for type 107 does it also copy the
 * gps, tm, nt and etc sub-objects, mapping their short keys to use, msg and nts.
 */
package com.uzmap.pkg.uzsocket.message;

import org.json.JSONObject;

public class ControlMessage extends BaseMessage {
	
	public int operation = -1;
	
	public JSONObject control;

	public ControlMessage(JSONObject json) {
		super(json);
		this.operation = type;
		this.control = json;
	}
	
	/**
	 * Only 101 to 103 count as control; 107 is also built as a ControlMessage by Packet but
	 * returns false here.
	 */
	public boolean isControl() {
		if (type == 101 || type == 102 ||
			type == 103) {
			return true;
		}
		return false;
	}
	
	public String toJsonString() {
		return buildJson().toString();
	}
	
	protected JSONObject buildJson() {
		JSONObject json = new JSONObject();
		try {
			// For type 101, opt is 1; when "t" is missing, type is 0 and opt is -100.
			json.put("opt", operation - 100);
			if (type == 107) {
				JSONObject gps = control.optJSONObject("gps");
				if (gps != null) {
					int use = gps.optInt("o");
					String message = gps.optString("m");
					Object locations = gps.opt("l");
					// The gps object is the one nested inside control, so control itself gains the
					// use, l and msg keys.
					gps.put("use", use);
					gps.put("l", locations);
					gps.put("msg", message);
					json.put("gps", gps);
				}
				
				JSONObject timer = control.optJSONObject("tm");
				if (timer != null) {
					// The timer flag is inverted: an "e" of 0 or a missing "e" gives use 1, and
					// any other value gives 0.
					int use =  timer.optInt("e") == 0 ? 1 : 0;
					String message = timer.optString("m");
					JSONObject nt = new JSONObject();
					nt.put("use", use);
					nt.put("msg", message);
					json.put("tm", nt);
				}
				
				JSONObject notice = control.optJSONObject("nt");
				if (notice != null) {
					int use = notice.optInt("o");
					String message = notice.optString("m");
					// The "n" value is written out under the key "nts".
					String noticeAction = notice.optString("n");
					JSONObject nt = new JSONObject();
					nt.put("use", use);
					nt.put("nts", noticeAction);
					nt.put("msg", message);
					json.put("nt", nt);
				}
				
				JSONObject etc = control.optJSONObject("etc");
				if (etc != null) {
					int use = etc.optInt("o");
					String message = etc.optString("m");
					JSONObject nt = new JSONObject();
					nt.put("use", use);
					nt.put("msg", message);
					json.put("etc", nt);
				}
				json.put("type", type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
	
	@Override
	public String toString() {
		return "msm @ " + "opt: " + operation + " , control: " + control;
	}
	
}
