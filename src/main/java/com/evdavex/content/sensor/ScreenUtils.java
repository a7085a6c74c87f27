package com.evdavex.content.sensor;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen measures read from the system resources.
 */
public final class ScreenUtils {

    /**
     * Height of the status bar in pixels, or 0 when the system does not define it. A null context
     * reads the system resources.
     */
    public static int getStatusBarHeight(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
