/*
 * Wraps a possibly null org.json JSONObject as a ModuleArgument, the by-name reader for module
 * arguments. Each accessor delegates to the matching opt call. With a null object it returns a
 * default instead: 0, "", false, NaN, null or the given fallback. Nested objects and arrays come
 * back wrapped as JsonContext and JsonArrayBundle, and parse turns text into an instance.
 */
package com.uzmap.pkg.uzcore.common;

import com.evdavex.util.StringUtils;
import com.uzmap.pkg.uzcore.uzmodule.ModuleArgument;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonContext implements ModuleArgument {

	/**
	 * Shared instance with no object; parse returns it for empty or unparseable text.
	 */
	public static final ModuleArgument EMPTY = new JsonContext();

	private JSONObject json;

	public JsonContext() {
	}

	public JsonContext(JSONObject json) {
		this.json = json;
	}

	@Override
	public final int optInt(String name) {
		return json != null ? json.optInt(name) : 0;
	}

	@Override
	public final int optInt(final String name, final int fallback) {
		return json != null ? json.optInt(name, fallback) : fallback;
	}

	@Override
	public final long optLong(String name) {
		return json != null ? json.optLong(name) : 0;
	}

	@Override
	public final long optLong(final String name, final long fallback) {
		return json != null ? json.optLong(name, fallback) : fallback;
	}

	@Override
	public final String optString(String name) {
		return json != null ? json.optString(name) : "";
	}

	@Override
	public final String optString(final String name, final String fallback) {
		return json != null ? json.optString(name, fallback) : fallback;
	}

	@Override
	public final boolean optBoolean(String name) {
		return json != null ? json.optBoolean(name) : false;
	}

	@Override
	public final boolean optBoolean(final String name, final boolean fallback) {
		return json != null ? json.optBoolean(name, fallback) : fallback;
	}

	@Override
	public final double optDouble(String name) {
		// NaN rather than 0 keeps the null case in line with optDouble on a missing key.
		return json != null ? json.optDouble(name) : Double.NaN;
	}

	@Override
	public final double optDouble(final String name, final double fallback) {
		return json != null ? json.optDouble(name, fallback) : fallback;
	}

	@Override
	public final JSONObject optJSONObject(String name) {
		return json != null ? json.optJSONObject(name) : null;
	}

	@Override
	public final JSONArray optJSONArray(String name) {
		return json != null ? json.optJSONArray(name) : null;
	}

	@Override
	public int length() {
		return json != null ? json.length() : 0;
	}

	@Override
	public final boolean isNull(final String name) {
		// With no object, every key counts as null.
		return json != null ? json.isNull(name) : true;
	}

	@Override
	public Object opt(String name) {
		return optValue(name);
	}

	@Override
	public ModuleArgument optJSONContext(String name) {
		JSONObject json = optJSONObject(name);
		return json != null ? new JsonContext(json) : null;
	}

	@Override
	public final JsonBundle optJSONBundle(String name) {
		JSONArray json = optJSONArray(name);
		return json != null ? new JsonArrayBundle(json) : null;
	}

	@Override
	public JSONObject asJSONObject() {
		// Returns the wrapped object itself, which may be null, so changes to it show up in this
		// context.
		return json;
	}

	@Override
	public String toString() {
		return json != null ? json.toString() : "{}";
	}

	public final Object optValue(String name) {
		return json != null ? json.opt(name) : null;
	}

	public static final ModuleArgument wrap(JSONObject json) {
		return new JsonContext(json);
	}

	/**
	 * Empty input returns EMPTY without parsing. A parse error is printed and also gives EMPTY, so
	 * the result is never null; for example "[1]" is not an object and yields EMPTY.
	 */
	public static final ModuleArgument parse(String json) {
		if (StringUtils.isEmpty(json)) {
			return EMPTY;
		}
		try {
			return wrap(new JSONObject(json));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return EMPTY;
	}

}
