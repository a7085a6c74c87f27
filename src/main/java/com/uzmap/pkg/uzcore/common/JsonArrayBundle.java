/*
 * Adapts an org.json JSONArray to the index-based JsonBundle reader, with a null array acting like
 * an empty one: every accessor returns its fallback, length is 0 and toString gives "[]".
 */
package com.uzmap.pkg.uzcore.common;

import com.uzmap.pkg.uzcore.uzmodule.ModuleArgument;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonArrayBundle implements JsonBundle {

	/**
	 * Holds no array, so every read returns its fallback.
	 */
	public static final JsonBundle EMPTY = new JsonArrayBundle();

	private JSONArray array;

	public JsonArrayBundle() {

	}

	public JsonArrayBundle(JSONArray json) {
		this.array = json;
	}

	@Override
	public long getLong(int index) {
		// A missing index or a value that is not a number gives 0.
		return optLong(index, 0);
	}

	public long optLong(int index, long fallback) {
		return array != null ? array.optLong(index, fallback) : fallback;
	}

	@Override
	public String getString(int index) {
		return optString(index, "");
	}

	@Override
	public String optString(int index, String fallback) {
		return array != null ? array.optString(index, fallback) : fallback;
	}

	@Override
	public ModuleArgument getJSONContext(int index) {
		// An index that is absent or does not hold an object gives null, not an empty context.
		JSONObject json = array != null ? array.optJSONObject(index) : null;
		return json != null ? new JsonContext(json) : null;
	}

	@Override
	public int length() {
		return array != null ? array.length() : 0;
	}

	@Override
	public String toString() {
		return array != null ? array.toString() : "[]";
	}

	public static final JsonBundle wrap(JSONArray array) {
		return new JsonArrayBundle(array);
	}

}
