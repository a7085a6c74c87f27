/*
 * Gathers a snapshot of the device (OS release, model, screen size) and of the host app (package,
 * version, label, manifest metadata), and exposes AppConfig values through delegate getters.
 * create builds the one instance from the first context and config, and getInstance throws until
 * create has run. initialize fills the public fields from PackageManager and WindowManager and
 * swallows any failure, so fields can stay null or zero. toJsonObject serializes the snapshot
 * together with live carrier, network, root and device id data, and stores the app version in
 * PreferenceStore so that a version change between runs can be reported.
 */
package com.evdavex.core;

import com.evdavex.util.StringUtils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.evdavex.AppContext;
import com.evdavex.widget.WidgetInstaller;
import com.evdavex.device.DeviceId;
import com.evdavex.device.NetworkType;
import com.evdavex.device.RootCheck;
import com.uzmap.pkg.uzcore.storage.PreferenceStore;

import org.json.JSONObject;

public final class DeviceAndAppInfo {

    public String systemVersion = Build.VERSION.RELEASE;
    public String systemType = "android";
    /**
     * Falls back to "unknown" when LogUtil.isEmpty judges Build.MODEL empty.
     */
    public String model = !LogUtil.isEmpty(Build.MODEL) ? Build.MODEL : "unknown";
    public DisplayMetrics displayMetrics;
    public String appVersion;
    public String engineVersion;
    public String appName;
    public int appVersionCode;
    public String appVersionName;
    public String packageName;
    public int screenHeight;
    public int screenWidth;

    public PackageInfo packageInfo;
    public ApplicationInfo applicationInfo;
    private Context appContext;
    private static DeviceAndAppInfo instance;

    private AppConfig config;

    private DeviceAndAppInfo(Context context, AppConfig config) {
        this.config = config;
        initialize(context);
    }

    public static String getApiVersion() {
        return "v1";
    }

    /**
     * The first call wins; a later call with a different config returns the earlier instance
     * unchanged.
     */
    public static DeviceAndAppInfo create(Context context, AppConfig config) {
        if (instance == null) {
            instance = new DeviceAndAppInfo(context, config);
        }
        return instance;
    }

    /**
     * Get the DeviceAndAppInfo instance.
     */
    public static DeviceAndAppInfo getInstance() {
        if (instance == null) {
            // IllegalAccessError is an Error, so catch (Exception) blocks around callers do not
            // catch it.
            throw new IllegalAccessError("DeviceAndAppInfo is not initialize");
        }
        return instance;
    }


    public Context getContext() {
        return appContext;
    }

    public int getPlatformCode() {
        return WidgetInstaller.getSubVersion();
    }

    public String getBaseUrl() {
        String baseUrl = "https://";
        String host = "";
        try {
            Uri uri = Uri.parse(getServerUrl());
            host = uri.getHost();
            // A port the server url names is kept.
            if (uri.getPort() != -1) {
                host += ":" + uri.getPort();
            }
        } catch (Exception e) {
        }
        baseUrl += host;

        return baseUrl;
    }

    public String getServerUrl() {
        return config.getServerUrl();
    }

    public String getAppId() {
        return config.getAppId();
    }

    public String getAppKey() {
        return config.getAppKey();
    }

    public boolean isDebug() {
        return config.isDebug();
    }

    public boolean isLogEnabled() {
        return config.isLogEnabled();
    }

    public boolean isPushEnabled() {
        return config.isPushEnabled();
    }

    public boolean isSecure() {
        return config.isSecure();
    }

    public boolean isCacheEnabled() {
        return config.isCacheEnabled();
    }

    public boolean isSplashEnabled() {
        return config.isSplashEnabled();
    }

    public boolean isOfflineMode() {
        return config.isOfflineMode();
    }

    public String getWidgetVersion() {
        return config.getWidgetVersion();
    }

    public String getWidgetId() {
        return config.getWidgetId();
    }

    public String getChannelKey() {
        return config.getChannelKey();
    }

    public String getTenantId() {
        return config.getTenantId();
    }

    public String getAppSecret() {
        return config.getAppSecret();
    }

    public String getSignature() {
        return config.getSignature();
    }

    public String getExtraInfo() {
        return config.getExtraInfo();
    }

    private void initialize(Context context) {
        this.appContext = context.getApplicationContext();
        String packageName = context.getPackageName();
        // GET_META_DATA fills applicationInfo.metaData, which engineVersion and getMetaData read;
        // the other flags add permission, URI pattern and configuration data to packageInfo.
        PackageManager pm = context.getPackageManager();
        // Find current application package info and cache it
        int basicInfoFlag = PackageManager.GET_META_DATA
                | PackageManager.GET_URI_PERMISSION_PATTERNS
                | PackageManager.GET_PERMISSIONS
                | PackageManager.GET_CONFIGURATIONS;
        // One try block covers every lookup, so a failure part-way, such as getPackageInfo
        // throwing, leaves all later fields at their defaults: null strings and zero sizes.
        try {
            // Get screensize info
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            displayMetrics = new DisplayMetrics();
            // getRealMetrics, available from API 17, includes system decoration areas such as the
            // navigation bar; older versions use getMetrics.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                wm.getDefaultDisplay().getRealMetrics(displayMetrics);
            } else {
                wm.getDefaultDisplay().getMetrics(displayMetrics);
            }
            packageInfo = pm.getPackageInfo(packageName, basicInfoFlag);
            applicationInfo = pm.getApplicationInfo(packageName, basicInfoFlag);
            // Starts as versionName, but the push flag below can replace it.
            appVersion = packageInfo.versionName;
            appName = applicationInfo.loadLabel(pm).toString();
            appVersionCode = packageInfo.versionCode;
            appVersionName = packageInfo.versionName;
            this.packageName = packageInfo.packageName;
            screenHeight = displayMetrics.heightPixels;
            screenWidth = displayMetrics.widthPixels;

            Bundle metaData = applicationInfo.metaData;
            // engineVersion stays null when the app has no metadata bundle at all; the "1.2.0"
            // default applies only when a bundle exists but lacks "uz_version".
            if (metaData != null) {
                engineVersion = metaData.getString("uz_version");
                if (engineVersion == null) {
                    engineVersion = "1.2.0";
                }
            }

            // With the push flag set, appVersion takes the config's custom version, while
            // appVersionName keeps the package's versionName.
            if (config.isPushEnabled()) {
                appVersion = config.getCustomAppVersion();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取元数据
     */
    public String getMetaData(String keyInBase64) {
        try {
            Bundle metaData = applicationInfo.metaData;
            String key = keyInBase64;

            if (LogUtil.isEmpty(key)) {
                String base64 = StringUtils.decode("VERfQ0hBTk5FTF9JRA==");
                if (metaData.containsKey(base64)) {
                    key = base64;
                } else {
                    key = StringUtils.decode("QVBJQ0xPVURfQ0hBTk5FTA==");
                }
            }

            Object obj = metaData.get(key);
            if (obj != null) {
                return obj.toString();
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Convert instance to jsonobject
     *
     * @return JSON description of the device and app
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {

            PreferenceStore ps = PreferenceStore.getInstance();

            // On the first call ever there is no stored version, so isNewVersion is false. The
            // current version is then saved, so a second call in the same run also reports false
            // unless the version changed.
            String localVersion = ps.getString("appVersion", null);
            String currVersion = appVersion;

            boolean isNewVersion = false;
            if (localVersion != null) {
                isNewVersion = !currVersion.equals(localVersion);
            }
            ps.putString("appVersion", currVersion);

            jsonObject.put("isNewVersion", isNewVersion);

            jsonObject.put("appVersion", currVersion);
            jsonObject.put("widgetVersion", getWidgetVersion());
            jsonObject.put("engineVersion", engineVersion);

            // A null argument selects the default channel keys; when neither yields a value, a
            // fixed default channel string is sent.
            String channelId = getMetaData(null);
            jsonObject.put("channel", channelId != null ? channelId : "examplevendor");
            jsonObject.put("jailbroken", RootCheck.isRooted());
            jsonObject.put("model", model);

            String manufacturer = Build.MANUFACTURER;
            // A manufacturer that is just "|" is reported as "unknown".
            if ("|".equals(manufacturer)) {
                manufacturer = "unknown";
            }

            jsonObject.put("manufacturer", manufacturer);

            String operator = NetworkType.getCarrierName();
            jsonObject.put("operator", operator != null ? operator : "unknown");
            jsonObject.put("systemVersion", systemVersion);
            jsonObject.put("systemType", systemType);
            // Width comes first, e.g. a 1080 by 2340 screen gives "1080*2340".
            jsonObject.put("resolution", screenWidth + "*" + screenHeight);
            jsonObject.put("width", screenWidth);
            jsonObject.put("height", screenHeight);

            String networkType = NetworkType.detect().getLabel();
            jsonObject.put("connectedType", networkType != null ? networkType : "unknown");
            jsonObject.put("deviceId", DeviceId.getDeviceId(AppContext.getContext()));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
