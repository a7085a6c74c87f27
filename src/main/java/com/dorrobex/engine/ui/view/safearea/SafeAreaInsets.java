/*
 * Gives the height a view must keep clear at the top of the screen. On Android P and later it uses
 * the cutout inset, and otherwise, or when that inset is zero, the status bar height.
 */
package com.dorrobex.engine.ui.view.safearea;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;

import com.evdavex.content.sensor.ScreenUtils;

public class SafeAreaInsets {

    static int cachedTop = 0;

    static Rect cachedRect = null;

    public static int getSafeAreaTop(Context context) {
        // Only a nonzero height is cached, so a zero result leads to a new lookup on the next
        // call.
        if (cachedTop > 0) return cachedTop;
        int top = 0;
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            top = DisplayCutoutHelper.getCutoutTop(context);
        }
        if (top == 0) {
            top = ScreenUtils.getStatusBarHeight(context);
        }
        cachedTop = top;
        return cachedTop;
    }
}
