/*
 * Stateless static helpers for the app core. They check which process is running, show or hide the
 * keyboard, parse CSS colour, pixel and time strings, convert units through ScreenInfo's density,
 * and read app details through AppContext. They also write text files and delete files recursively
 * by age. Parsers never throw: bad input gives transparent, 0 or -1 instead. getUzVersion needs
 * the ScreenInfo singleton to exist already.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evdavex.AppContext;
import com.evdavex.device.DeviceId;
import com.evdavex.device.NetworkType;
import com.evdavex.util.StringUtils;
import com.uzmap.pkg.device.DateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * Static helpers of the app core: process, keyboard, CSS values, units and files.
 */
public final class UZCoreUtil {

    private UZCoreUtil() {
    }

    /** True when this process is the one named after the package. */
    public static boolean isMainProcess(Context context) {
        // Looks for this process's pid among the running processes and compares its name with the
        // package name. A secondary process such as "pkg:remote" gives false. When the list is
        // unavailable or the pid is not in it, the method assumes the main process.
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        return true;
    }

    /** A key for one activity instance. */
    public static String activityToStr(Activity activity) {
        // The identity hash differs per instance even when equals is overridden, so two instances
        // of one activity class get distinct keys.
        return activity.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(activity));
    }

    public static void hideSoftKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The view takes focus first, because the input method shows only for a focused view.
            view.requestFocus();
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * CSS colours: #rgb, #rrggbb, #rrggbbaa, rgb(r,g,b), rgba(r,g,b,a) and the names Android knows.
     * Anything else gives transparent.
     */
    public static int parseCssColor(String color) {
        if (StringUtils.isEmpty(color)) {
            return Color.TRANSPARENT;
        }
        String c = color.trim().toLowerCase();
        try {
            if (c.startsWith("#")) {
                String hex = c.substring(1);
                if (hex.length() == 3) {
                    // Short form doubles each digit: "#abc" becomes "aabbcc".
                    hex = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2);
                }
                if (hex.length() == 6) {
                    // Six digits carry no alpha, so the top byte is forced to FF: "ff0000" gives
                    // 0xFFFF0000.
                    return (int) (0xFF000000L | Long.parseLong(hex, 16));
                }
                if (hex.length() == 8) {
                    long rgba = Long.parseLong(hex, 16);
                    // Eight digits are read as rrggbbaa, and the last byte moves to the top as
                    // alpha: "ff000080" gives 0x80FF0000.
                    return (int) (((rgba & 0xFF) << 24) | (rgba >>> 8));
                }
                return Color.TRANSPARENT;
            }
            if (c.startsWith("rgb")) {
                // Takes the text between the first '(' and the last ')'. Missing brackets or fewer
                // than three parts throw, and the catch below turns that into transparent.
                String[] parts = c.substring(c.indexOf('(') + 1, c.lastIndexOf(')')).split(",");
                int r = Integer.parseInt(parts[0].trim());
                int g = Integer.parseInt(parts[1].trim());
                int b = Integer.parseInt(parts[2].trim());
                // Alpha is written as a fraction from 0 to 1 and scaled to 255: 0.5 gives
                // Math.round(127.5) = 128.
                int a = parts.length > 3 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
                return Color.argb(a, r, g, b);
            }
            // Unknown names make Color.parseColor throw, which also ends in transparent.
            return Color.parseColor(c);
        } catch (Exception e) {
            return Color.TRANSPARENT;
        }
    }

    public static int parseColor(String color) {
        return parseCssColor(color);
    }

    /**
     * "12", "12px" or "12.5px" give the whole number; "auto" gives -1 (MATCH_PARENT: a frame's w or h
     * fills the rest of its window); anything else gives 0.
     */
    public static int parseCssPixel(String value) {
        if (StringUtils.isEmpty(value)) {
            return 0;
        }
        String v = value.trim().toLowerCase();
        if (v.equals("auto")) {
            return -1;
        }
        if (v.endsWith("px")) {
            v = v.substring(0, v.length() - 2).trim();
        }
        try {
            // The cast truncates toward zero: "12.9px" gives 12 and "-3.5" gives -3.
            return (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "0.3", "0.3s" or "300ms" as a number in the unit written: ms values are divided to seconds. */
    public static double parseCssTime(String value) {
        if (StringUtils.isEmpty(value)) {
            return 0;
        }
        String v = value.trim().toLowerCase();
        try {
            // "ms" must be tested before "s", since it also ends in s. For example, "300ms" gives
            // 0.3.
            if (v.endsWith("ms")) {
                return Double.parseDouble(v.substring(0, v.length() - 2).trim()) / 1000d;
            }
            if (v.endsWith("s")) {
                v = v.substring(0, v.length() - 1).trim();
            }
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int dipToPix(int dip) {
        return ScreenInfo.dpToPx(dip);
    }

    public static int pixToDip(int pix) {
        return ScreenInfo.pxToDp(pix);
    }

    /** "tv" on a television, "normal" otherwise. */
    public static String getUiMode() {
        Context context = AppContext.getContext();
        // Only the type bits of uiMode are compared, so the night-mode bits do not matter.
        int type = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
        return type == Configuration.UI_MODE_TYPE_TELEVISION ? "tv" : "normal";
    }

    public static String formatDate(long millis) {
        return DateUtil.formatDate(millis);
    }

    /** The engine version the package declares in its uz_version meta-data. */
    public static String getUzVersion() {
        String version = ScreenInfo.getInstance().getMetaData("uz_version");
        // Falls back to "1.2.0" when the package declares no uz_version.
        return version != null ? version : "1.2.0";
    }

    public static String getAppName() {
        Context context = AppContext.getContext();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getDeviceId() {
        return DeviceId.getDeviceId(AppContext.getContext());
    }

    public static boolean networkEnable() {
        return NetworkType.isConnected();
    }

    public static String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static boolean writeString(String path, String text, boolean append) {
        File file = new File(path);
        // Missing parent directories are created. If that fails, the write below throws and the
        // method returns false.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // With append set, the text is added to the end; otherwise the file is replaced. The
        // stream closes either way.
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(text.getBytes("UTF-8"));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Deletes a file or a directory with all it holds. */
    public static void delete(File file) {
        // Every modification time is below Long.MAX_VALUE, so everything under the file is
        // removed.
        delete(file, Long.MAX_VALUE);
    }

    /** Deletes the files last modified before the given time; emptied directories go too. */
    public static void delete(File file, long before) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles returns null for a plain file, so only directories recurse.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are handled first, so a directory can be empty by the time its own
                // check runs.
                delete(child, before);
            }
        }
        // An entry goes if it is older than the cutoff, or if it is a directory left empty, even a
        // newer one. A non-empty old directory is not removed, because File.delete only removes
        // empty directories.
        if (file.lastModified() < before || (file.isDirectory() && file.list() != null && file.list().length == 0)) {
            file.delete();
        }
    }
}
