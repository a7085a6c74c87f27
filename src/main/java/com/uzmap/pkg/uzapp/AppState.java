package com.uzmap.pkg.uzapp;

/**
 * Build flags of the app: how it was packaged and where its servers are. Each value can be set
 * with a system property of the same name prefixed "uzmap." (for example -Duzmap.buildType=sdk).
 */
public final class AppState {

    private AppState() {
    }

    private static String get(String key, String def) {
        return System.getProperty("uzmap." + key, def);
    }

    private static boolean is(String key, boolean def) {
        return Boolean.parseBoolean(get(key, String.valueOf(def)));
    }

    /** "release", "debug" or "sdk". */
    public static String getBuildType() {
        return get("buildType", "release");
    }

    /** The loader (IDE debug) build: the first config only names the project to load. */
    public static boolean isLoaderMode() {
        return is("loaderMode", false);
    }

    public static boolean isDevMode() {
        return is("devMode", false);
    }

    public static boolean isDebuggable() {
        return is("debuggable", false);
    }

    /** Pages are read from the app package itself rather than from an installed widget. */
    public static boolean isLocalLaunch() {
        return is("localLaunch", true);
    }

    public static boolean isLocalPageDisabled() {
        return is("localPageDisabled", false);
    }

    /** Local page content is ciphered and read through the cipher. */
    public static boolean isCipherEnabled() {
        return is("cipher", false);
    }

    public static String getCipherKey() {
        return get("cipherKey", "");
    }

    /** A TV build: pages are moved through with the D-pad. */
    public static boolean isTvMode() {
        return is("tvMode", false);
    }

    /** Directory name under the storage root that holds this app's files; empty for the default. */
    public static String getStoragePath() {
        return get("storagePath", "");
    }

    public static String getServerUrl() {
        return get("serverUrl", "http://127.0.0.1:8080");
    }

    public static String getBackupUrl() {
        return get("backupUrl", getServerUrl());
    }

    public static String getServiceUrl() {
        return get("serviceUrl", getServerUrl());
    }

    public static String getAppId() {
        return get("appId", "");
    }

    public static String getAppKey() {
        return get("appKey", "");
    }

    public static String getAppVersion() {
        return get("appVersion", "1.0.0");
    }
}
