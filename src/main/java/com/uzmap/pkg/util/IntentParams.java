/*
 * Turns an Android Intent into the JSON string handed to a page as event data. intentToJson tries
 * three sources in order: the data URI through uriToParams, a ready-made appParam string extra,
 * and finally every extra in the Bundle copied into a JSONObject.
 */
package com.uzmap.pkg.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.uzmap.pkg.uzcore.external.JsonBuilder;

public final class IntentParams {

	/** The data of a page's intent event: a tapped notification's api_arguments for noticeclicked, else the intent's params (appintent). */
	public static String eventData(Intent intent, String type) {
		return "noticeclicked".equals(type) ? intent.getStringExtra("api_arguments") : intentToJson(intent);
	}

	public static String intentToJson(Intent intent) {
		// A null intent yields "{}", but an intent with no data, appParam or extras yields null.
		if (intent == null) {
			return "{}";
		}

		final Uri data = intent.getData();
		if (data != null) {
			final JsonBuilder params = uriToParams(data);
			// When the URI produces params, they take precedence over any extras.
			if (params != null) {
				JSONObject json = params.toJsonObject();
				return json.toString();
			}
		}

		final String appParam = intent.getStringExtra("appParam");
		if (appParam != null) {
			return appParam;
		}

		final Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return null;
		}
		final JSONObject params = new JSONObject();
		final Set<String> keys = bundle.keySet();
		for (String key : keys) {
			final Object val = bundle.get(key);
			// Object arrays become JSONArrays, while primitive arrays such as int[] fail the
			// Object[] check and are left out entirely.
			if (val != null && val.getClass().isArray()) {
				if (val instanceof Object[]) {
					Object[] selValues = (Object[]) val;
					JSONArray arr = new JSONArray();
					for (Object tmp : selValues) {
						try {
							arr.put(tmp);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					try {
						params.put(key, arr);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				// Other values go through JSONObject.put; a null value removes the key, so it does
				// not appear in the result.
				try {
					params.put(key, val);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return params.toString();
	}

	/**
	 * An opaque URI yields only data holding the full string. A hierarchical one yields each query
	 * name with its first value added under appParam, plus data and iosUrl both set to the full
	 * URI string.
	 */
	public static JsonBuilder uriToParams(Uri uri) {
		JsonBuilder params = null;
		if (!uri.isHierarchical()) {
			params = new JsonBuilder();
			params.put("data", uri.toString());
		} else {
			Set<String> queryNames = uri.getQueryParameterNames();
			if (queryNames == null) {
				return params;
			}
			JsonBuilder query = new JsonBuilder();
			for (String query_param_name : queryNames) {
				query.put(query_param_name,
						uri.getQueryParameter(query_param_name));
			}
			params = new JsonBuilder();
			params.put("iosUrl", "");
			params.putAll("appParam", query);
			params.put("data", uri.toString());
			params.put("iosUrl", uri.toString());
		}
		return params;
	}
}
