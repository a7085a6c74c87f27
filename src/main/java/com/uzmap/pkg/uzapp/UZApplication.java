/*
 * An Application that passes lifecycle events to a SuperWebview core and fixes resources to the
 * default configuration. The core is created when the object is constructed, so it already exists
 * when attachBaseContext runs. attachBaseContext installs MultiDex when available before handing
 * the base context on. onCreate then starts the app and tells the core whether this is the main
 * process.
 */
package com.uzmap.pkg.uzapp;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.multidex.MultiDex;

import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.SuperWebview;
import com.uzmap.pkg.util.ClassUtils;

import java.util.Locale;

public class UZApplication extends Application {

    private SuperWebview core = SuperWebview.init(this);

    @Override
    public void onCreate() {
        super.onCreate();
        boolean mainProcess = UZCoreUtil.isMainProcess(this);
        core.startApp(this, mainProcess);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        if (ClassUtils.isMultiDexAvailable()) {
            MultiDex.install(this);
        }
        core.dispatchAttachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Cleared before super so the next getResources call rebuilds resources with the default
        // configuration.
        cachedResources = null;
        super.onConfigurationChanged(newConfig);
        core.dispatchConfigurationChanged(newConfig);
    }

    private Resources cachedResources;

    // resources with the default configuration, created once and cached
    @Override
    public Resources getResources() {
        if (cachedResources != null) {
            return cachedResources;
        }
        Resources resources = super.getResources();
        Configuration newConfig = new Configuration();
        // setToDefaults resets values such as font scale, so system settings like a larger font
        // size are not applied; the locale is left null and is filled in with the default below.
        newConfig.setToDefaults();
        if (newConfig.locale == null) {
            newConfig.locale = Locale.getDefault();
        }
        resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
        cachedResources = resources;
        return cachedResources;
    }

}
