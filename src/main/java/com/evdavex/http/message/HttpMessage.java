package com.evdavex.http.message;

/**
 * Adds setters for the body and the headers to the read-only message view.
 */
public interface HttpMessage extends HttpMessageReader {
	
	void setBody(byte[] body);
	
	void setHeader(String name, String value);
	
}
