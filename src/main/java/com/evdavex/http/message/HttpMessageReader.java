package com.evdavex.http.message;

import java.util.Iterator;

/**
 * A read-only view of a message's header names, header values and presence checks, plus its body
 * bytes.
 */
public interface HttpMessageReader {
	
	Iterator<String> headerNames();
	
	String getHeader(String name);
	
	boolean hasHeader(String name);

	byte[] getBody();
	
}
