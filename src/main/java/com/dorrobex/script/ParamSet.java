/*
 * Collects a named set of string key/value pairs plus a list of Uris. The pairs are kept in two
 * parallel lists in insertion order. toMap rebuilds them in that order, and a repeated key keeps
 * its last value in the map.
 */
package com.dorrobex.script;

import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ParamSet {

	private List<String> keys;
	private List<String> values;
	private List<Uri> uris;
	private String name;

	public ParamSet(String name) {
		this.name = name;
		this.keys = new ArrayList<String>();
		this.values = new ArrayList<String>();
		this.uris = new ArrayList<Uri>();
	}

	public void addEntries(Map<String, String> map) {
		for (Map.Entry<String, String> entry : map.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			// keys and values grow together, so index i of one always belongs to index i of the
			// other.
			keys.add(key);
			values.add(value);
		}
	}

	public Map<String, String> toMap() {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < keys.size(); i++) {
			final String key = keys.get(i);
			final String value = values.get(i);
			map.put(key, value);
		}
		return map;
	}

	public boolean hasSingleEntry() {
		// Returns true for zero entries as well as for one.
		return values.size() <= 1;
	}

	public List<Uri> getUris() {
		return uris;
	}

	public String getName() {
		return name;
	}

	public void addUri(Uri uri) {
		if (uris == null) {
			uris = new ArrayList<Uri>();
		}
		uris.add(uri);
	}

}
