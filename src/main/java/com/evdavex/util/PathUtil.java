package com.evdavex.util;

import java.net.URI;

/**
 * Tests and conversions on paths and URLs as the runtime writes them: plain file paths
 * ("/sdcard/a.png"), file/content/http URLs, "file:///android_asset/..." for assets and the
 * app schemes widget://, fs://, cache://, box://.
 */
public final class PathUtil {

    private static final String ASSET_DIR = "/android_asset/";

    private PathUtil() {
    }

    private static boolean hasPrefix(String url, String prefix) {
        return url != null && url.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    public static boolean isHttp(String url) {
        return hasPrefix(url, "http://") || hasPrefix(url, "https://");
    }

    public static boolean isHttpUrl(String url) {
        return isHttp(url);
    }

    public static boolean isHttps(String url) {
        return hasPrefix(url, "https://");
    }

    public static boolean isFile(String url) {
        return hasPrefix(url, "file:");
    }

    public static boolean isContent(String url) {
        return hasPrefix(url, "content:");
    }

    public static boolean isData(String url) {
        return hasPrefix(url, "data:");
    }

    public static boolean isInlineData(String value) {
        return isData(value);
    }

    public static boolean isJavascript(String url) {
        return hasPrefix(url, "javascript:");
    }

    public static boolean isBlob(String url) {
        return hasPrefix(url, "blob:");
    }

    public static boolean isAsset(String url) {
        return hasPrefix(url, "asset:") || hasPrefix(url, "file://" + ASSET_DIR);
    }

    public static boolean isWidget(String url) {
        return hasPrefix(url, "widget:");
    }

    public static boolean isFs(String url) {
        return hasPrefix(url, "fs:");
    }

    public static boolean isCache(String url) {
        return hasPrefix(url, "cache:");
    }

    public static boolean isBox(String url) {
        return hasPrefix(url, "box:");
    }

    /** A file on this device: a plain absolute path, a file: or a content: URL. */
    public static boolean isLocal(String url) {
        return isAbsolutePath(url) || isFile(url) || isContent(url);
    }

    public static boolean isAbsolutePath(String path) {
        return path != null && path.startsWith("/");
    }

    public static boolean isFilePath(String path) {
        return isAbsolutePath(path) || isFile(path);
    }

    /** Has a scheme ("x:...") or starts at the root. */
    public static boolean isAbsolute(String url) {
        return isAbsolutePath(url) || (url != null && url.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*"));
    }

    /** A path with at least one directory separator. */
    public static boolean isPath(String path) {
        return path != null && path.indexOf('/') >= 0;
    }

    /** The last segment of a path ("a/b/c.html" gives "c.html"). */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        String p = path;
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p.substring(p.lastIndexOf('/') + 1);
    }

    /** The last segment without its extension ("a/b/c.html" gives "c"). */
    public static String getBaseName(String path) {
        String name = getFileName(path);
        int dot = name != null ? name.lastIndexOf('.') : -1;
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The path without surrounding white space, query and fragment. */
    public static String normalize(String path) {
        String s = StringUtils.normalize(path);
        int cut = s.indexOf('?');
        int hash = s.indexOf('#');
        if (hash >= 0 && (cut < 0 || hash < cut)) {
            cut = hash;
        }
        return cut >= 0 ? s.substring(0, cut) : s;
    }

    /** The path with "." and ".." segments and doubled separators removed. */
    public static String normalizePath(String path) {
        if (path == null) {
            return null;
        }
        int start = path.indexOf("://");
        String head = start >= 0 ? path.substring(0, start + 3) : "";
        String rest = path.substring(head.length());
        boolean root = rest.startsWith("/");
        java.util.LinkedList<String> parts = new java.util.LinkedList<>();
        for (String part : rest.split("/")) {
            if (part.isEmpty() || ".".equals(part)) {
                continue;
            }
            if ("..".equals(part) && !parts.isEmpty() && !"..".equals(parts.getLast())) {
                parts.removeLast();
            } else {
                parts.add(part);
            }
        }
        StringBuilder sb = new StringBuilder(head);
        if (root) {
            sb.append('/');
        }
        for (int i = 0; i < parts.size(); i++) {
            sb.append(i > 0 ? "/" : "").append(parts.get(i));
        }
        if (rest.endsWith("/") && !parts.isEmpty()) {
            sb.append('/');
        }
        return sb.toString();
    }

    /** path2 joined to the directory path1; an absolute path2 is returned as it is. */
    public static String combine(String path1, String path2) {
        if (StringUtils.isEmpty(path1) || isAbsolute(path2)) {
            return path2;
        }
        if (StringUtils.isEmpty(path2)) {
            return path1;
        }
        String base = path1.endsWith("/") ? path1 : path1 + "/";
        return normalizePath(base + (path2.startsWith("./") ? path2.substring(2) : path2));
    }

    /** value resolved against the URL baseUrl as a browser resolves a link; null if either is no URI. */
    public static String resolve(String baseUrl, String value) {
        try {
            if (StringUtils.isEmpty(baseUrl) || isAbsolute(value)) {
                return value;
            }
            // URI writes "file:///x" as "file:/x"; the runtime's file URLs keep the three slashes.
            return URI.create(baseUrl).resolve(value).toString().replaceFirst("^file:/(?!/)", "file:///");
        } catch (Exception e) {
            return null;
        }
    }

    /** True for "file:///android_asset/x" and the path "/android_asset/x". */
    public static boolean isAssetPath(String path) {
        return path != null && (path.startsWith(ASSET_DIR) || hasPrefix(path, "file://" + ASSET_DIR));
    }

    /** The path inside the assets ("file:///android_asset/widget/a.png" gives "widget/a.png"). */
    public static String toAssetPath(String path) {
        if (path == null) {
            return null;
        }
        int i = path.indexOf(ASSET_DIR);
        return i >= 0 ? path.substring(i + ASSET_DIR.length()) : path;
    }
}
