/*
 * Decides whether a gated feature may run: yes when the static enabled flag is set, otherwise only
 * on builds whose Build.TYPE is not "user".
 */
package com.uzmap.pkg.uzcore.security;

import android.content.Context;
import android.os.Build;

/**
 * 仅在检查开启或设备不是 user 版本时才允许
 *
 */
public class BuildCheck {

    private static boolean forced = false;
    private static boolean enabled = false;

    public static boolean isAllowed(Context context) {
        if (isEnabled(context)) {
            return true;
        }
        if ("user".equals(Build.TYPE)) {
            return false;
        }
        return true;
    }

    public static boolean isEnabled(Context context) {
        if (forced) {
            return enabled;
        }
        return enabled;
    }

}
