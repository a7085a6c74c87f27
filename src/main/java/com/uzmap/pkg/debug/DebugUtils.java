/*
 * Static helpers for the debug package: input checks, lookups of app-loader files, and mapping of
 * page paths.
 */
package com.uzmap.pkg.debug;

import android.text.TextUtils;

import com.uzmap.pkg.openapi.FileSystem;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DebugUtils {

    public static boolean isIpAddress(String ip) {
        if (isEmpty(ip)) {
            return false;
        }
        final String regex = "^((\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])\\.){3}(\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(ip);
        return matcher.matches();
    }

    public static boolean isNumeric(String input) {
        if (isEmpty(input)) {
            return false;
        }
        return TextUtils.isDigitsOnly(input);
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * True only when the app's folder under the app-loader path exists and lists at least one
     * entry.
     */
    public static boolean hasApploaderFiles(String appId) {
        String path = FileSystem.getApploaderPath() + appId;
        File file = new File(path);
        String[] children = file.list();
        return file.exists() && children != null && children.length != 0;
    }

    public static String getApploaderFilePath(String path) {
        return FileSystem.getApploaderPath() + path;
    }

    /**
     * Every occurrence is replaced: for example, widget/pages/main/main.stml gives
     * widget/.bin/main/main.js and widget/pages/main/main.js. Other paths come back twice,
     * unchanged.
     */
    public static String[] resolveJsPaths(String path) {
        // .stml pages map to a compiled .js under .bin and a .js beside the page
        if (path.contains("pages") && path.endsWith(".stml")) {
            String fakePath = path.replace("pages", ".bin").replace(".stml", ".js");
            String realPath = path.replace(".stml", ".js");
            return new String[]{fakePath, realPath};
        } else {
            return new String[]{path, path};
        }
    }

    public static void logWarn(String content) {
    }

    public static void logDebug(String content) {
    }

    public static void logThrowable(Throwable t) {
    }
}
