package com.evdavex.common.app;

import android.content.Context;

import com.evdavex.app.util.AppInfo;

/**
 * Builds the package details of the application the context belongs to.
 */
public class AppInfoFactory {

    private final Context context;

    private AppInfoFactory(Context context) {
        this.context = context;
    }

    public static AppInfoFactory getInstance(Context context) {
        return new AppInfoFactory(context);
    }

    public AppInfo create() {
        return new AppInfo(context);
    }
}
