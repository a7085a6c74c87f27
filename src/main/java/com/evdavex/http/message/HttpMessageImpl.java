package com.evdavex.http.message;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

/**
 * Stores headers in a TreeMap ordered case-insensitively, so "Host" and "host" are one entry, a
 * later setHeader replaces the earlier value, and headerNames iterates in sorted order. getHeader
 * returns "" for an absent header, so use hasHeader to tell absent from empty. The body array is
 * stored and returned as given.
 */
public class HttpMessageImpl implements HttpMessage {

	private TreeMap<String, String> headers;
	private byte[] body;
	
	{
		headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	}

	@Override
	public Iterator<String> headerNames() {
		// The iterator comes from an unmodifiable view, so callers can't remove headers through
		// it.
		Set<String> unmodifiableSet = Collections.unmodifiableSet(headers.keySet());
		return unmodifiableSet.iterator();
	}

	@Override
	public String getHeader(String name) {
		String header = headers.get(name);
		if (header == null) {
			return "";
		}
		return header;
	}

	@Override
	public byte[] getBody() {
		return body;
	}

	@Override
	public void setBody(byte[] body) {
		this.body = body;
	}

	@Override
	public void setHeader(String name, String value) {
		headers.put(name, value);
	}

	@Override
	public boolean hasHeader(String name) {
		return headers.containsKey(name);
	}
	
}
