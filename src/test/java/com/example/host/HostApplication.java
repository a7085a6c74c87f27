package com.example.host;

import android.app.Application;

import com.uzmap.pkg.openapi.APICloud;

/** The host app's Application: it boots the engine once, before any activity. */
public class HostApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        APICloud.initialize(this);
    }
}
