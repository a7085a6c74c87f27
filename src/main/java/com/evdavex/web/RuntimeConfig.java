/*
 * Holds static runtime settings: a debug flag mirrored into the feature flags, and a thread count
 * that defaults to the processor count. init seeds the feature flags from the current debug flag,
 * so setDebug must come first to change that seed.
 */
package com.evdavex.web;

import android.content.Context;

import com.evdavex.net.auth.FeatureFlag;
import com.evdavex.net.auth.LoginAuthenticator;

/**
 * 运行配置
 */
public class RuntimeConfig {

    private static boolean debugMode = true;

    private static boolean experimental = false;

    // 启动线程数
    private static int threadCount = Runtime.getRuntime().availableProcessors();

    public static void init(Context context) {
        LoginAuthenticator.install(context);
        FeatureFlag.initialize(isDebug());
    }

    public static void setDebug(boolean debug) {
        debugMode = debug;
        FeatureFlag.getInstance().setEnabled(debugMode);
    }

    public static boolean isDebug() {
        return debugMode;
    }

    public static void setThreadCount(int value) {
        if (value <= 0) {
            // 非法设置，采用默认值
            return;
        }
        // Values above four times the processor count are clamped; with 8 processors, a request
        // for 50 becomes 32.
        int maxThreadCount = Runtime.getRuntime().availableProcessors() * 4;
        if (value > maxThreadCount) {
            value = maxThreadCount;
        }
        threadCount = value;
    }

    public static int getThreadCount() {
        return threadCount;
    }


}
