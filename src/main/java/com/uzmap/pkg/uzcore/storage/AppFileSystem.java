/*
 * Holds the directory layout for app files. init must run before getInstance, which otherwise
 * throws, and init builds one shared instance from AppState's storage path. Per-widget cache,
 * download, media and picture directories are resolved by StoragePaths, while the box and external
 * cache directories are built once in setup. clearCaches and getCacheSize work on the same four
 * per-widget directories, and indexOfStorage finds where a known root occurs in a path.
 */
package com.uzmap.pkg.uzcore.storage;

import android.content.Context;

import com.evdavex.storage.StorageStatus;
import com.evdavex.util.StringUtils;
import com.uzmap.pkg.uzapp.AppState;
import com.uzmap.pkg.uzcore.ScreenInfo;
import com.uzmap.pkg.uzcore.UZCoreUtil;

import java.io.File;

public class AppFileSystem {

    private static AppFileSystem instance;

    private Context appContext;

    private StoragePaths cacheDirectory;

    private String appDir;

    private String boxDir;

    private String externalCacheDir;
    private String dataCacheDir;

    private AppFileSystem(Context context, String path) {
        setup(context, path);
    }

    public static final AppFileSystem getInstance() {
        if (instance == null) {
            throw new RuntimeException("APP FileSystem not initialize!");
        }
        return instance;
    }

    public static final void init(Context context) {
        String appid = AppState.getStoragePath();
        if (!StringUtils.isEmpty(appid)) {
            // A non-empty path gets a trailing separator, so "apps/a" becomes "apps/a/".
            if (!appid.endsWith(File.separator)) {
                appid += File.separator;
            }
        } else {
            appid = null;
        }
        // Each call replaces the shared instance.
        instance = new AppFileSystem(context, appid);
    }

    private void setup(Context context, String appid) {
        appContext = context.getApplicationContext();
        cacheDirectory = new StoragePaths(appContext, appid);

        appDir = ScreenInfo.getInstance().getRootPath() + File.separator;
        boxDir = appDir + "box" + File.separator;

        // getExternalCacheDir returns null when shared storage is unavailable, so the internal
        // cache directory is used instead.
        File extCache = context.getExternalCacheDir();
        if (extCache == null) {
            extCache = context.getCacheDir();
        }
        externalCacheDir = extCache.getAbsolutePath() + File.separator;
        dataCacheDir = externalCacheDir + "datacache" + File.separator;
    }

    public final String getRootDir() {
        return cacheDirectory.getWgtPath();
    }

    public final String getBoxDir() {
        return boxDir;
    }

    public final String getDataCacheDir() {
        return dataCacheDir;
    }

    public final String getExternalCacheDir() {
        return externalCacheDir;
    }

    public final String getAppPath(String url) {
        return cacheDirectory.getSubDir(url);
    }

    public final String getCachePath(String url) {
        return cacheDirectory.getCachePath(url);
    }

    /**
     * This is backed by StoragePaths.getMediaPath. getExternalPath and getTempPath likewise map to
     * the download and picture paths.
     */
    public final String getDataPath(String url) {
        return cacheDirectory.getMediaPath(url);
    }

    public final String getExternalPath(String url) {
        return cacheDirectory.getDownloadPath(url);
    }

    public final String getTempPath(String url) {
        return cacheDirectory.getPicturePath(url);
    }

    /**
     * 返回路径中应用储存根目录的位置
     * 依次在所有可能的根目录中查找，未找到时返回 -1
     */
    public final int indexOfStorage(String path) {
        int index = -1;

        if (StringUtils.isEmpty(path)) {
            return index;
        }

        // The roots are tried in order and the first hit wins. A path outside StoragePaths and
        // appDir that contains "/storage/", such as "/mnt/storage/x", returns 4.
        int start = cacheDirectory.indexOfRoot(path);
        if (start >= 0) return start;

        start = path.indexOf(appDir);
        if (start >= 0) return start;

        start = path.indexOf("/storage/");
        if (start >= 0) return start;

        return  start;
    }

    public final boolean isStoragePath(String path) {
        int index = indexOfStorage(path);
        if (index >= 0) {
            return true;
        }
        return false;
    }

    public final void clearCaches(String wgtId, long validTime) {

        final File cache = new File(getCachePath(wgtId));
        final File external = new File(getExternalPath(wgtId));
        final File media = new File(getDataPath(wgtId));
        final File picture = new File(getTempPath(wgtId));
        // A positive validTime is passed to the two-argument UZCoreUtil.delete. Zero or less uses
        // the one-argument form on the same four directories.
        if (validTime > 0) {
            UZCoreUtil.delete(cache, validTime);
            UZCoreUtil.delete(external, validTime);
            UZCoreUtil.delete(media, validTime);
            UZCoreUtil.delete(picture, validTime);
        } else {
            UZCoreUtil.delete(cache);
            UZCoreUtil.delete(external);
            UZCoreUtil.delete(media);
            UZCoreUtil.delete(picture);
        }
    }

    public final long getCacheSize(String wgtId) {
        long size = 0;
        size += StorageStatus.getFileSize(new File(getCachePath(wgtId)));
        size += StorageStatus.getFileSize(new File(getExternalPath(wgtId)));
        size += StorageStatus.getFileSize(new File(getDataPath(wgtId)));
        size += StorageStatus.getFileSize(new File(getTempPath(wgtId)));
        return size;
    }


    /**
     * This method is static and does not depend on init, so it can be called before the instance
     * exists.
     */
    public static String getDefaultCacheDir(Context context) {
        return StoragePaths.getExternalStoragePath(context);
    }

}
