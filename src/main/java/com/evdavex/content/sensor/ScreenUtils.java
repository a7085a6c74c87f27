package com.evdavex.content.sensor;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen measures read from the system resources.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * The status bar height in pixels, 0 when the system names none. The value is the system's,
     * so the context may be null.
     */
    public static int getStatusBarHeight(Context context) {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
