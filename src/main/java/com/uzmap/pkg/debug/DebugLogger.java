/*
 * Singleton that writes each message to the local log and, once DebugJob has registered, also
 * forwards it as a debug log line.
 */
package com.uzmap.pkg.debug;

public class DebugLogger {

    private DebugJob listener;

    private static DebugLogger instance;
    public static DebugLogger getInstance() {
        if (instance == null) {
            instance = new DebugLogger();
        }
        return instance;
    }

    private DebugLogger() {
    }

    void setListener(DebugJob listener) {
        this.listener = listener;
    }

    /**
     * Level 5 is Android's Log.WARN, which is sent with the level name warn.
     */
    public final void warn(String content) {
        log(5, content);
    }

    public final void log(int level, String content) {
        LogUtils.logAtLevel(level, content);
        if (listener != null) {
            listener.sendLog(level, "app3c", content);
        }
    }
}
