/*
 * Runs the core bootstrap once per process behind a static flag, and reports whether the debug
 * condition holds.
 */
package com.uzmap.pkg.frame;

import android.content.Context;

public class AppInit {

    private static boolean initialized = false;

    public static void init(Context context) {
        if (initialized) {
            return;
        }
        CoreBootstrap.initCore(context);
        initialized = true;
    }

    public static boolean isReady() {
        return CoreBootstrap.shouldEnableDebug();
    }

}
