package com.evdavex.app.net;

import com.android.volley.VolleyLog;

/**
 * Log of the HTTP stack: Volley's VolleyLog.
 */
public class TraceLog extends VolleyLog {

    public static void log(String event, Object subject) {
        d("%s: %s", event, subject);
    }

    public static void error(String format, Object... args) {
        e(format, args);
    }
}
