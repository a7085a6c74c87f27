/*
 * Keeps debug connection settings in the app's default SharedPreferences behind one lazily created
 * instance: the last ws address, an http address, and a timestamp for each app. Every save uses
 * commit, which writes to storage before returning.
 */
package com.uzmap.pkg.debug;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class DebugPrefs {

	private SharedPreferences prefs;

	private static DebugPrefs instance;

	private DebugPrefs(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * The context from the first call creates the instance; contexts passed later are ignored.
	 */
	public static DebugPrefs getInstance(Context context) {
		if (instance == null) {
			instance = new DebugPrefs(context);
		}
		return instance;
	}

	public void saveTcpAddress(String address) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("debug_tcp_address", address);
		editor.commit();
	}

	public String getTcpAddress() {
		return prefs.getString("debug_tcp_address", null);
	}

	public void saveHttpAddress(String address) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("debug_http_address", address);
		editor.commit();
	}

	public String getHttpAddress() {
		return prefs.getString("debug_http_address", null);
	}

	public void saveLastTime(String appId, long time) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("last_time_" + appId, time);
		editor.commit();
	}

	/**
	 * The key carries the app id, so appId A1 reads last_time_A1. Returns 0 when nothing was
	 * saved.
	 */
	public long getLastTime(String appId) {
		return prefs.getLong("last_time_" + appId, 0l);
	}
}
