package com.evdavex.core;

import android.util.Log;

import com.evdavex.util.StringUtils;

/**
 * Logging of the engine (tag "acw") and its small text checks. Names the engine keeps encoded stay
 * as written: this project has no decoder for them.
 */
public final class LogUtil {

    private static final String TAG = "acw";

    private LogUtil() {
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }

    public static boolean isEmpty(String text) {
        return StringUtils.isEmpty(text);
    }

    public static String decode(String encoded) {
        return encoded;
    }
}
