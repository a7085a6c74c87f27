package com.evdavex.core;

/**
 * What the app tells the engine about itself: its servers, ids, build and launch state. The app
 * core subclasses it and hands it to {@link AppEngine#getInstance}. The engine's names read the
 * app core's: the auth and report urls are the service and backup urls, the start-time services
 * follow the first-launch mark; push, cache and signing are off until a subclass turns them on.
 */
public abstract class AppConfig {

    public abstract String getServerUrl();

    public abstract String getBackupUrl();

    public abstract String getServiceUrl();

    public abstract String getAppId();

    public abstract String getAppKey();

    public abstract String getBuildType();

    public abstract String getAppVersion();

    public abstract boolean isLoaderMode();

    public abstract boolean isOfflineAllowed();

    public abstract boolean isDebugBuild();

    public abstract boolean isEmbeddedBuild();

    public abstract boolean isFirstLaunch();

    public abstract boolean isForceUpdate();

    public boolean isDebug() {
        return isDebugBuild();
    }

    public boolean isLogEnabled() {
        return isDebugBuild();
    }

    public boolean isOfflineMode() {
        return isOfflineAllowed();
    }

    public String getWidgetId() {
        return getAppId();
    }

    public String getCustomAppVersion() {
        return getAppVersion();
    }

    public String getWidgetVersion() {
        return getAppVersion();
    }

    public boolean isPushEnabled() {
        return false;
    }

    public boolean isSecure() {
        return false;
    }

    public boolean isCacheEnabled() {
        return false;
    }

    /** The start-time services (update check, usage statistics) run on a launch the config marks. */
    public boolean isSplashEnabled() {
        return isFirstLaunch();
    }

    /** Where installed smart-update packages are reported. */
    public String getChannelKey() {
        return getBackupUrl();
    }

    public String getTenantId() {
        return null;
    }

    public String getAppSecret() {
        return null;
    }

    public String getSignature() {
        return null;
    }

    /** Where the app's authorization is checked. */
    public String getExtraInfo() {
        return getServiceUrl();
    }
}
