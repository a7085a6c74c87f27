package com.evdavex.http.message;

/**
 * A request message that combines a writable message with a request target, and adds host and port
 * setters.
 */
public interface HttpRequestMessage extends HttpMessage, RequestTarget {
	
	void setHost(short host);
	
	void setPort(String port);
}
