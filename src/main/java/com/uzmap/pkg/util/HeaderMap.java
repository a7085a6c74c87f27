/*
 * A synchronized Hashtable of string headers that also records each inserted key in lower case, in
 * insertion order. Plain put and remove calls are routed to putHeader and removeHeader.
 * getUserAgent finds its header whatever the case of its key.
 */
package com.uzmap.pkg.util;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public final class HeaderMap extends Hashtable {
	private static final long serialVersionUID = 3510030188401815756L;

	/**
	 * Keys lowercased in insertion order; a key that is put twice appears twice.
	 */
	private LinkedList<String> keys = new LinkedList<String>();

	public synchronized String putHeader(String field, String newValue) {
		keys.add(field.toLowerCase());
		return (String) super.put(field, newValue);
	}

	@Override
	public synchronized void putAll(Map map) {
		Set<?> tmp = map.keySet();
		for (Object key : tmp) {
			keys.add(((String) key).toLowerCase());
		}

		super.putAll(map);
	}

	public synchronized String removeHeader(Object key) {
		keys.remove(key);
		return (String) super.remove(key);
	}

	/**
	 * Scans every entry because the table itself is case-sensitive, so a "User-Agent" key still
	 * matches; returns null when no such header exists.
	 */
	public String getUserAgent() {
		Set<?> tmp = this.entrySet();
		for (Iterator<?> iter = tmp.iterator(); iter.hasNext();) {
			Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iter.next();
			String key = (String) entry.getKey();
			if (key != null) {
				if ("user-agent".equalsIgnoreCase(key)) {
					return (String) entry.getValue();
				}
			}
		}

		return null;
	}

	@Override
	public Object remove(Object key) {
		return removeHeader(key);
	}

	@Override
	public Object put(Object key, Object value) {
		return putHeader((String) key, (String) value);
	}
}
