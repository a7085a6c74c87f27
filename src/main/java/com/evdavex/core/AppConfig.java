package com.evdavex.core;

/**
 * What the app tells the engine about itself: its servers, ids, build and launch state. The app
 * core subclasses it and hands it to {@link AppEngine#getInstance}. The optional services (push,
 * cache, splash, signing) are off until a subclass turns them on.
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

    public boolean isSplashEnabled() {
        return false;
    }

    public String getChannelKey() {
        return null;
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

    public String getExtraInfo() {
        return null;
    }
}
