/*
 * Holds a request's name, priority, headers and AbstractBody listener as mutable fields; the
 * constructor goes through the setters, and getHeaders hands out the live map itself, so callers
 * can change it.
 */
package com.evdavex.net.auth;

import com.evdavex.body.AbstractBody;

import java.util.HashMap;
import java.util.Map;

/**
 * Wraps essential info to send a request and listen to its result.
 */
public class HttpRequest {
	
	private String name;
	
	
	private int priority;
	
	private Map<String, String> headers = new HashMap<String, String>();
	
	private AbstractBody listener;
	
	
	public HttpRequest(int priority, String name) {
		setPriority(priority);
		setName(name);
	}
	
	public void setListener(AbstractBody listener) {
		this.listener = listener;
	}
	
	public void addHeader(String name, String value) {
		// Adding the same name twice keeps only the later value.
		headers.put(name, value);
	}
	public Map<String, String> getHeaders() {
		return headers;
	}
	
	public AbstractBody getListener() {
		return listener;
	}


	public int getPriority() {
		return priority;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	
	

}
