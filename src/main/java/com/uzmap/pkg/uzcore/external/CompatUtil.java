/*
 * Small helpers for Android API differences and launch checks: picking a default layer type,
 * setting a view's layer type or a window's hardware-acceleration flag only on Honeycomb and
 * later, hiding the keyboard, and telling whether an activity was started as a non-root launcher
 * entry.
 */
package com.uzmap.pkg.uzcore.external;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.uzmap.pkg.device.DeviceUtil;
import com.uzmap.pkg.device.StatusBarHelper;

public class CompatUtil {
    /**
     * Decided once, when the class loads, from DeviceUtil.sdkInt: 0 before Honeycomb, otherwise 4.
     */
    public static int defaultLayerType = DeviceUtil.sdkInt < Build.VERSION_CODES.HONEYCOMB ? 0 : 4;

    /**
     * Only hides the keyboard through StatusBarHelper.
     */
    public static void applyFullscreen(Activity activity) {
        StatusBarHelper.hideKeyboard(activity);
    }

    /**
     * Does nothing below Honeycomb or for a null view, and skips the call when the view already
     * has the requested layer type.
     */
    public static void setLayerType(View v, int layerType) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            return;
        if (v == null)
            return;
        if (layerType != v.getLayerType()) {
            v.setLayerType(layerType, null);
        }
    }

    /**
     * The window must be non-null on Honeycomb and later; below that the call returns before
     * touching it.
     */
    public static void enableHardwareAcceleration(Window window) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            return;

        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    /**
     * Returns false only when the activity is not the task root and its intent has both
     * ACTION_MAIN and CATEGORY_LAUNCHER; a task root, a null intent or any other intent gives
     * true.
     */
    public static boolean isNotMainLauncher(Activity activity) {
        // allow android luncher
        if (!activity.isTaskRoot()) {
            Intent intent = activity.getIntent();
            if (intent == null)
                return true;
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action))
                return false;
            else
                return true;
        }
        return true;
    }
}
