/*
 * Writes info and error lines under one fixed log tag. isEmpty passes straight through to
 * StringUtils.isEmpty.
 */
package com.evdavex.core;

import android.util.Log;

import com.evdavex.util.StringUtils;

/**
 * Logging of the engine (tag "acw").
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

    public static boolean isEmpty(CharSequence text) {
        return StringUtils.isEmpty(text);
    }
}
