/*
 * Measures the default display once, on the first getInstance call given a context, and keeps the
 * result in a process-wide singleton together with the app's package information. Density, pixel
 * ratio and the mode flags are static, so every caller shares them, and they hold system-resource
 * or default values until that first measurement overwrites them. The static helpers convert
 * between pixels and density-independent units with that shared density.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.evdavex.app.util.AppInfo;
import com.evdavex.common.app.AppInfoFactory;
import com.evdavex.app.util.SystemServices;
import com.evdavex.util.StringUtils;
import com.uzmap.pkg.device.DeviceUtil;
import com.uzmap.pkg.device.StatusBarHelper;
import com.uzmap.pkg.uzapp.AppState;

public class ScreenInfo {

    public static boolean sdkEnabled = false;

    /**
     * Starts from the system resources' density so the static conversions work before any instance
     * exists.
     */
    public static float density = Resources.getSystem().getDisplayMetrics().density;

    public int screenWidth;

    public int screenHeight;

    public int densityDpi;

    public int touchSlop;

    public int barHeight;

    /** Same values as screenWidth and screenHeight. */
    public int width;

    public int height;

    /** Pull distance past which a pull-to-refresh header refreshes, in pixels. */
    public int refreshDistance;

    public int refreshThreshold;

    public static float pixelRatio = density;

    /** Cipher of local files through the data file codec rather than the built-in key. */
    public static boolean useFileCipher = false;

    /** Loader (IDE debug) build: layers are drawn in software and the debug overlay shows. */
    public static boolean debugMode = false;

    /**
     * Stays -1 until setDeviceMode is called, so isSupportedMode is false until then.
     */
    private static int deviceMode = -1;

    private DisplayMetrics metrics;

    private static int uiMode = 0;

    private AppInfo appInfo;

    public static boolean tvMode = AppState.isTvMode();

    private ScreenInfo(Context me) {
        initMetrics(me);
    }

    private static ScreenInfo instance;

    /**
     * The context is used only on the first call; later calls return the same instance whatever
     * context they pass, and the no-argument overload returns null until one of these has run.
     */
    public static ScreenInfo getInstance(Context me) {
        if (instance == null) {
            instance = new ScreenInfo(me);
        }
        return instance;
    }

    public static ScreenInfo getInstance() {
        return instance;
    }

    public static void init(Context context) {
        getInstance(context);
    }

    public static void setDeviceMode(int value) {
        if (deviceMode != value) {
            deviceMode = value;
        }
    }

    public static void setUiMode(int value) {
        if (uiMode != value) {
            uiMode = value;
        }
    }

    public static boolean isSupportedMode() {
        if (deviceMode == 2 || deviceMode == 0) {
            return true;
        } else {
            return false;
        }
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public PackageInfo getPackageInfo() {
        return getAppInfo().getPackageInfo();
    }

    public ApplicationInfo getApplicationInfo() {
        return getAppInfo().getApplicationInfo();
    }

    public String getDataDir() {
        return getApplicationInfo().dataDir;
    }

    public String getVersionName() {
        return getPackageInfo().versionName;
    }

    public int getVersionCode() {
        return getPackageInfo().versionCode;
    }

    public boolean isDefaultVersion() {
        return "0.0.0".equals(getVersionName());
    }

    public boolean isPackageNameEmpty() {
        return getAppInfo().isPackageNameEmpty();
    }

    public String getMetaData(String key) {
        return getAppInfo().getMetaData(key);
    }

    private void initMetrics(Context context) {
        final WindowManager wm = SystemServices.getWindowManager(context);
        metrics = new DisplayMetrics();
        // getRealMetrics, available from API 17, reports the full display size including system
        // decorations; older versions fall back to getMetrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            wm.getDefaultDisplay().getMetrics(metrics);
        }

        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        density = metrics.density;
        pixelRatio = density;
        width = screenWidth;
        height = screenHeight;
        // Both this and the bar height below scale with density: at density 3 the refresh distance
        // is 60 x 3 = 180 px and the bar height 45 x 3 = 135 px.
        refreshDistance = (int) (60 * density);
        refreshThreshold = refreshDistance;
        debugMode = AppState.isLoaderMode();
        densityDpi = metrics.densityDpi;

        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();

        barHeight = (int) (45 * density);

        uiMode = StatusBarHelper.getUiMode(context);
        initAppInfo(context);
        // App info must be set first, since parseUzVersion reads its metadata.
        parseUzVersion();
    }

    private void initAppInfo(Context cxt) {
        appInfo = AppInfoFactory.getInstance(cxt).create();
        // tvMode can only be switched on here, never back off.
        if (DeviceUtil.sdkInt >= 13
                && "tv".equals(UZCoreUtil.getUiMode())) {
            tvMode = true;
        }
    }

    private void parseUzVersion() {
        try {
            // An sdk build type enables the flag at once, without reading metadata.
            if ("sdk".equals(AppState.getBuildType())) {
                sdkEnabled = true;
                return;
            }

            String version = appInfo.getApplicationInfo().metaData
                    .getString("uz_version");
            if (StringUtils.isEmpty(version)) {
                return;
            }

            // For example uz_version 1.2.0 gives major 1, minor 2 and enables the flag, 1.1.9 does
            // not, and a value with fewer than three parts is ignored.
            int[] versionInts = StringUtils.splitToInts(version);
            if (versionInts.length < 3) {
                return;
            }

            int major = versionInts[0];
            int minor = versionInts[1];
            if (major == 1 && minor >= 2 || major > 1) {
                sdkEnabled = true;
            }
        } catch (Exception e) {}
    }

    public static int pxToDp(int pxValue) {
        // Adding 0.49 before rounding makes nearly any fraction round up: at density 3, 100 px
        // gives 33.33 + 0.49 = 33.82, so 34 dp, while 99 px gives 33.49, so 33.
        return Math.round((pxValue / density) + 0.49f);
    }

    public static int dpToPx(int dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.625 is 26.25, so 26 px.
        return Math.round(density * dp);
    }

    public boolean isDebuggable() {
        return appInfo.isDebuggable();
    }

    public boolean isDebugEnabled() {
        return isDebuggable();
    }

    public boolean isLaunching() {
        return debugMode;
    }

    public boolean isLoaded() {
        // False when no app info was created or it reports an empty package name.
        return appInfo != null && !isPackageNameEmpty();
    }

    /** A screen whose shorter side is at least 600 dp. */
    public boolean isTablet() {
        // For example a 1080 x 1920 screen at density 3 has a shorter side of 360 dp, so it is not
        // a tablet.
        return Math.min(screenWidth, screenHeight) / density >= 600;
    }

    public String getRootPath() {
        return getDataDir();
    }

    public String getVersion() {
        return getVersionName();
    }

    public static boolean isLandscape() {
        // Uses the dimensions measured at creation, and gives false before any instance exists.
        return instance != null && instance.screenWidth > instance.screenHeight;
    }

    /** Bitmaps are cropped to fill the width only in portrait. */
    public static boolean isFitWidth() {
        return !isLandscape();
    }

    /**
     * toDp, toDip, pixToDip, toInt and toDesignPixels all return pxToDp of their argument.
     */
    public static int toDp(int px) {
        return pxToDp(px);
    }

    public static int toDip(int px) {
        return pxToDp(px);
    }

    public static int pixToDip(int px) {
        return pxToDp(px);
    }

    public static int toInt(int px) {
        return pxToDp(px);
    }

    public static int toDesignPixels(int px) {
        return pxToDp(px);
    }

    /**
     * toPx, toPixels, dipToPix, toScreenPixels and scale all return dpToPx of their argument.
     */
    public static int toPx(int dp) {
        return dpToPx(dp);
    }

    public static int toPixels(int dp) {
        return dpToPx(dp);
    }

    public static int dipToPix(int dp) {
        return dpToPx(dp);
    }

    public static int toScreenPixels(int dp) {
        return dpToPx(dp);
    }

    public static int scale(int dp) {
        return dpToPx(dp);
    }
}
