package com.evdavex.log;

import android.util.Log;

/**
 * Logging helpers in which every method except logAcwWarning has an empty body or forwards to one,
 * so calls to them have no effect. logAcwWarning alone writes, as an Android warning with tag
 * "acw".
 */
public class DebugLog {

	public static void logError(String data, Throwable e) {
	}

	public static void logWarning(String data, Throwable e) {
	}

	public static void logInfo(String data) {
	}

	public static void logLevel(int level, String data) {
	}

	public static void logLdx(String data) {
		DebugLog.logTag("ldx", data);
	}

	public static void logLdxDebug(String data) {
		DebugLog.logTagWarning("ldx", data);
	}

	public static void logAcw(String data) {
		DebugLog.logTagWarning("acw", data);
	}

	public static void logTag(String tag, String data) {
	}

	public static void logTagWarning(String tag, String data) {
	}

	public static void logAcwWarning(String data) {
		Log.w("acw", data);

	}
}
