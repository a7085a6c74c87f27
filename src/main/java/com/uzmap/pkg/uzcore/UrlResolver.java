/*
 * Maps the URL forms pages use to concrete paths: web URLs pass through, and any other form is
 * first turned into a file URL and then sorted by scheme, each scheme's specific part being
 * appended to a directory from the app file system or the widget info. Relative values are
 * resolved against a base URL, and a device id is read through the web view instance's context.
 */
package com.uzmap.pkg.uzcore;

import com.evdavex.util.PathUtil;
import com.evdavex.util.StringUtils;
import com.evdavex.content.ContentUtils;
import com.evdavex.device.DeviceId;
import com.uzmap.pkg.uzcore.security.FileUrls;
import com.uzmap.pkg.uzcore.storage.AppFileSystem;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

public final class UrlResolver {

    public static final boolean isStoredLocally(String url) {
        // Empty input is answered here, before the parser sees it.
        if (StringUtils.isEmpty(url)) {
            return false;
        } else {
            return ParsedUri.checkStoredLocally(url);
        }
    }

    public static final boolean isAssetUrl(String url) {
        return ParsedUri.parse(url).isAssetUri();
    }

    public static final boolean isWidgetUrl(String url) {
        return ParsedUri.parse(url).isWidgetUri();
    }

    public static final String normalizePath(String path) {
        return PathUtil.normalizePath(path);
    }

    /**
     * Returns null for an empty url, a file URL with a blank path, or a widget URL without widget
     * info; elsewhere missing widget info just means an empty widget id.
     */
    public static final String resolveUrl(String url, UZWidgetInfo info) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }

        if (PathUtil.isHttpUrl(url)) {
            return url;
        }

        String path = FileUrls.toFileUrl(url);
        String ret = null;
        ParsedUri uri = ParsedUri.parse(path);
        final AppFileSystem fs = AppFileSystem.getInstance();
        if (uri.isFileUri()) {
            String filePath = uri.getPath();
            if (filePath == null || filePath.trim().length() == 0) {
                return null;
            }

            // An absolute file path returns the whole file URL, while a relative one returns the
            // bare path.
            if (PathUtil.isAbsolutePath(filePath)) {
                return path;
            }
            ret = filePath;
        } else if (uri.isWidgetUri()) {
            if (info != null) {
                String realPath = uri.getSpecificPart();
                // Base and specific part are joined as they are, with no separator inserted; the
                // branches below do the same.
                ret = new StringBuilder(String.valueOf(info.widgetPath)).append(realPath)
                        .toString();
            }
        } else if (uri.isAppUri()) {
            String realPath = uri.getSpecificPart();
            String widgetId = info != null ? info.id : "";
            ret = new StringBuilder(String.valueOf(fs.getAppPath(widgetId))).append(realPath)
                    .toString();
        } else if (uri.isBoxUri()) {
            String realPath = uri.getSpecificPart();
            String boxDir = fs.getBoxDir();
            ret = new StringBuilder(String.valueOf(boxDir)).append(realPath).toString();
        } else if (uri.isCacheUri()) {
            String realPath = uri.getSpecificPart();
            String widgetId = info != null ? info.id : "";
            ret = new StringBuilder(String.valueOf(fs.getCachePath(widgetId))).append(realPath)
                    .toString();
        } else if (uri.isAssetUri()) {
            String realPath = uri.getSpecificPart();
            ret = new StringBuilder("file:///android_asset/").append(realPath)
                    .toString();
        } else if (uri.isDataUri()) {
            String realPath = uri.getSpecificPart();
            String dataDir = fs.getDataCacheDir();
            ret = new StringBuilder(String.valueOf(dataDir)).append(realPath).toString();
        } else if (uri.isFsUri()) {
            String realPath = uri.getSpecificPart();
            String rootDir = fs.getRootDir();
            ret = new StringBuilder(String.valueOf(rootDir)).append(realPath).toString();
        } else if (uri.isContentUri()) {
            ret = ContentUtils.getDataPath(uri.getUri());
        } else {
            // Anything unrecognised that is not already a storage path is taken as relative to the
            // widget's app directory.
            if (!fs.isStoragePath(path)) {
                String widgetId = info != null ? info.id : "";
                ret = new StringBuilder(String.valueOf(fs.getAppPath(widgetId))).append(path)
                        .toString();
            } else {
                ret = path;
            }
        }

        return ret;
    }

    /** The path or url a start url names, its query left out ("a/config.xml?x=1" gives a/config.xml). */
    public static final String resolvePath(String url) {
        // No widget info is passed, so widget URLs give null and app or cache URLs use an empty
        // widget id.
        int query = url.indexOf('?');
        return resolveUrl(query >= 0 ? url.substring(0, query) : url, null);
    }

    public static final String resolveValue(String baseUrl, String value) {
        // Empty values and inline data come back untouched; only other values are resolved against
        // the base.
        if (StringUtils.isEmpty(value)) {
            return value;
        }

        if (PathUtil.isInlineData(value)) {
            return value;
        }

        baseUrl = FileUrls.toFileUrl(baseUrl);
        return PathUtil.resolve(baseUrl, value);
    }

    public static final String getDeviceId() {
        return DeviceId.getDeviceId(SuperWebview.getInstance().getContext());
    }

}
