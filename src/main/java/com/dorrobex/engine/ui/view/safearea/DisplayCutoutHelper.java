/*
 * Reads the top safe inset of the display cutout for an activity's window. getCutoutTop asks
 * getDisplayCutout for the cutout and returns its top inset, or zero when there is no cutout or it
 * cannot be read.
 */
package com.dorrobex.engine.ui.view.safearea;

import android.app.Activity;
import android.content.Context;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

class DisplayCutoutHelper {

    public static int getCutoutTop(Context context) {
        DisplayCutout cutout = getDisplayCutout(context);
        int result = 0;
        // The body returns on its first pass, so this works as a single check; a cutout with a
        // zero top inset also yields 0.
        while (cutout != null && cutout.getSafeInsetTop() > 0) {
            return cutout.getSafeInsetTop();
        }
        return result;
    }

    /**
     * Returns null on any exception, including a failed cast when the context is not an Activity.
     * It also returns null when the decor view or its root insets are missing, which happens
     * before the view is attached.
     */
    public static DisplayCutout getDisplayCutout(Context context) {
        try {
            View decorView = ((Activity) context).getWindow().getDecorView();
            if(decorView == null) {
                return null;
            }
            WindowInsets displayCutout = decorView.getRootWindowInsets();
            if(displayCutout == null) {
                return null;
            }
            return displayCutout.getDisplayCutout();
        } catch (Exception e) {
            return null;
        }
    }
}
