/*
 * Works out where the app keeps its files and hands out per-widget directories below that root.
 * The constructor picks the root once. On mounted external storage it is a folder under the
 * external root, marked with .nomedia, and the external root is saved in shared preferences.
 * Otherwise it is the internal files dir, and the last saved external root is kept only for
 * indexOfRoot. Each path getter creates its directory if missing and returns an absolute path that
 * ends in a separator.
 */
package com.uzmap.pkg.uzcore.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.evdavex.storage.StorageStatus;
import com.evdavex.util.StringUtils;

import java.io.File;

public class StoragePaths {

    /**
     * Used as the folder under the external root when no name is given; its trailing slash lets
     * ensureNoMedia append .nomedia directly.
     */
    private static String defaultDir = "UZMap/";

    /**
     * Empty when storage is not mounted and no external root was saved before.
     */
    private String externalRoot;
    private String rootPath;

    private Context appContext;
    private String folderName;

    public StoragePaths(Context context, String name) {
        this.appContext = context.getApplicationContext();
        this.folderName = name;
        init(appContext);
    }

    private void init(Context context) {
        if (isExternalMounted(context)) {
            this.externalRoot = getExternalStoragePath(context);
            this.rootPath = externalRoot + (folderName != null ? folderName : defaultDir);
            ensureNoMedia(rootPath);
            saveLastExtStorage(context, externalRoot);
        } else {
            this.externalRoot = getLastExtStorage(context);
            this.externalRoot = externalRoot != null ? externalRoot : "";
            this.rootPath = context.getFilesDir().getAbsolutePath() + File.separator;
        }
    }

    /**
     * Finds where the external root starts in path: root /storage/emulated/0/ in
     * /storage/emulated/0/UZMap/a gives 0. An empty root gives -1 for any path.
     */
    public int indexOfRoot(String path) {
        if (!StringUtils.isEmpty(externalRoot)) {
            return path.indexOf(externalRoot);
        }
        return -1;
    }

    public final String getRootPath() {
        return rootPath;
    }

    public final String getWgtPath() {
        String path = getRootPath() + "wgt/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + File.separator;
    }

    public final String getSubDir(String wgtId) {
        // With a folderName every wgtId shares the root itself; without one each wgtId gets its
        // own subfolder.
        String path = getRootPath() + (folderName != null ? "" : wgtId +File.separator);
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + File.separator;
    }

    public final String getCachePath(String wgtId) {
        String path = getSubDir(wgtId) + "cache/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + File.separator;
    }

    public final String getMediaPath(String wgtId) {
        String path = getSubDir(wgtId) + "media/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + File.separator;
    }

    public final String getDownloadPath(String wgtId) {
        String path = getSubDir(wgtId) + "download/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + File.separator;
    }

    public final String getPicturePath(String wgtId) {
        String path = getSubDir(wgtId) + "picture/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + File.separator;
    }

    private void ensureNoMedia(String filePath) {
        try {
            File nmFile = new File(filePath);
            if (!nmFile.exists()) {
                nmFile.mkdirs();
            }
            // The name is appended with no separator, so filePath must already end with one.
            String noMedia = filePath + ".nomedia";
            nmFile = new File(noMedia);
            if (!nmFile.exists()) {
                nmFile.createNewFile();
            }
        } catch (Exception ignore) {}
    }

    public static String getExternalStoragePath(Context context) {
        String root;
        // The public external root is used only without scoped storage and when StorageStatus
        // reports it available; otherwise the app's own external files dir named fslegacy.
        if (!isScopedStorage(context) && StorageStatus.isAvailable()) {
            root = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        } else {
            root = context.getExternalFilesDir("fslegacy").getAbsolutePath() + File.separator;
        }
        return root;
    }

    private static boolean isScopedStorage(Context context) {
        // Scoped here means both the device and the target SDK are above Q, that is 30 or later.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && context.getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.Q;
    }
    
    private static String getLastExtStorage(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Null when no external root has been saved yet.
        String extPath = pref.getString("last_ext_storage", null);
        if (extPath != null) {
            return extPath;
        }
        return null;
    }

    private static void saveLastExtStorage(Context context, String path) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("last_ext_storage", path);
        // apply writes the value asynchronously, so the constructor is not blocked on disk.
        editor.apply();
    }

    private static boolean isExternalMounted(Context context) {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

}
