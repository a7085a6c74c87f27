/*
 * Writes to the Android log and converts between android.util.Log priorities and WebView
 * ConsoleMessage levels. Leveled messages all go under the APP tag, while logWarn uses the WD tag.
 */
package com.uzmap.pkg.debug;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.ConsoleMessage.MessageLevel;

public class LogUtils {

	private static final String APP = "app3c";

	private static final String WD = "acw";

	public static void logWarn(String msg) {
		warn(WD, msg);
	}

	/**
	 * Priorities not listed, such as Log.VERBOSE or Log.ASSERT, fall back to info.
	 */
	public static void logAtLevel(int level, String message) {
		switch (level) {
		case Log.DEBUG:
			debug(APP, message);
			break;
		case Log.ERROR:
			error(APP, message);
			break;
		case Log.INFO:
			info(APP, message);
			break;
		case Log.WARN:
			warn(APP, message);
			break;
		default:
			info(APP, message);
			break;
		}
	}

	/**
	 * TIP has no priority of its own and maps to DEBUG, so passing the result to toMessageLevel
	 * gives DEBUG, not TIP.
	 */
	public static int toLevelCode(ConsoleMessage.MessageLevel level) {
		switch (level) {
		case DEBUG:
			return Log.DEBUG;
		case ERROR:
			return Log.ERROR;
		case LOG:
			return Log.INFO;
		case TIP:
			return Log.DEBUG;
		case WARNING:
			return Log.WARN;
		}
		// Reached for a level not in the switch. A null level throws NullPointerException at the
		// switch before this line.
		return Log.INFO;
	}

	public static MessageLevel toMessageLevel(int code) {
		switch (code) {
		case Log.DEBUG:
			return MessageLevel.DEBUG;
		case Log.ERROR:
			return MessageLevel.ERROR;
		case Log.INFO:
			return MessageLevel.LOG;
		case Log.WARN:
			return MessageLevel.WARNING;
		}
		// Any other code, for example Log.VERBOSE, becomes LOG.
		return MessageLevel.LOG;
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

}
