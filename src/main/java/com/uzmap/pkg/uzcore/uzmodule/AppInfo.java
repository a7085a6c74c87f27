package com.uzmap.pkg.uzcore.uzmodule;

/**
 * What an application delegate is told about the running widget.
 */
public class AppInfo {

    public final String appId;
    public final String appName;
    public final String appVersion;

    public AppInfo(String appId, String appName, String appVersion) {
        this.appId = appId;
        this.appName = appName;
        this.appVersion = appVersion;
    }
}
