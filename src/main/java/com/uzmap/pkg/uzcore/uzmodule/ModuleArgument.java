/*
 * Read-only, key-based view of a JSON-style argument: typed opt getters, each with a fallback
 * overload, plus null checks, length, nested arguments via optJSONContext and the raw object via
 * asJSONObject.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import com.uzmap.pkg.uzcore.common.JsonBundle;

import org.json.JSONArray;
import org.json.JSONObject;

public interface ModuleArgument {

	int optInt(String key);

	int optInt(String key, int fallback);

	long optLong(String key);

	long optLong(String key, long fallback);

	String optString(String key);

	String optString(String key, String fallback);

	boolean optBoolean(String key);

	boolean optBoolean(String key, boolean fallback);

	double optDouble(String key);

	double optDouble(String key, double fallback);

	JsonBundle optJSONBundle(String key);
	
	Object opt(String key);
	
	/**
	 * Returns the value at key as a nested argument, for chained lookups.
	 */
	ModuleArgument optJSONContext(String key);

	boolean isNull(String key);

	int length();
	
	JSONObject optJSONObject(String key);
	
	JSONArray optJSONArray(String key);
	
	JSONObject asJSONObject();
	
}
