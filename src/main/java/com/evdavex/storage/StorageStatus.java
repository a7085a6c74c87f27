/*
 * Classifies the external storage root and answers availability and size questions about it. Each
 * constant pairs a numeric code with a message for the user, and getState maps the media state and
 * the root's permissions to one constant. The static helpers check a path or file for read or
 * write access, report free and total bytes through StatFs with fallbacks for versions before API
 * 18, and sum file sizes recursively. The byte counts return UNKNOWN_SIZE's code, -3, on failure.
 */
package com.evdavex.storage;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public enum StorageStatus {

    NORMAL(0, "正常访问"),
    UNAVAILABLE(-1, "无法访问 SD 卡"),
    PREPARING(-2, "正在准备 USB 存储设备..."),
    UNKNOWN_SIZE(-3, "存储空间不足"),
    NO_PERMISSION(-4, "需要读写手机存储权限");


    private final String description;
    private final int code;


    /**
     * Resolved once, when the enum class loads.
     */
    public static final String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();

    StorageStatus(int code, String description) {
        this.description = description;
        this.code = code;
    }

    public final String getDescription() {
        return description;
    }

    public final int getCode() {
        return code;
    }

    /**
     * 是否可用
     */
    public static boolean isAvailable() {
        return NORMAL == getState();
    }

    public static boolean isPathAvailable(String path) {
        if (path == null || path.contains(rootPath)) {
            return isAvailable();
        }
        path = path.replaceFirst("file://", "");
        return isFileAvailable(new File(path));
    }

    public static boolean isFileAvailable(File file) {
        if (file == null) {
            return isAvailable();
        }

        // Anything that is not an existing regular file, including a directory or a missing path,
        // is judged by its parent, or by itself when it has none.
        if (!file.isFile()) {
            file = file.getAbsoluteFile();
            File parent = file.getParentFile();
            if (parent != null) {
                file = parent;
            }
        }

        // Read access or write access is enough, so a read-only location still counts as
        // available.
        return file.canWrite() || file.canRead();
    }

    public static StorageStatus getState() {
        String state = Environment.getExternalStorageState();
        // Any state other than mounted, including a read-only mount, maps to UNAVAILABLE.
        if (Environment.MEDIA_CHECKING.equals(state)) {
            return PREPARING;
        } else if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return UNAVAILABLE;
        }

        String path = rootPath;
        File file = new File(path);

        // Even when mounted, the root must be a directory with read or write access.
        if (!file.isDirectory()) {
            return UNAVAILABLE;
        } else if (!file.canWrite() && !file.canRead()) {
            return NO_PERMISSION;
        }
        return NORMAL;
    }

    public static long getAvailableBytes() {
        try {
            StatFs fs = new StatFs(rootPath);
            // API 18 and later report bytes directly; older versions multiply block size by block
            // count, e.g. 4096 * 1000 = 4096000 bytes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return fs.getAvailableBytes();
            }
            return getBlockSize(fs) * getAvailableBlocks(fs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failure returns -3, so a negative result means unknown, not a size.
        return UNKNOWN_SIZE.getCode();
    }

    public static long getTotalBytes() {
        try {
            StatFs fs = new StatFs(rootPath);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return fs.getTotalBytes();
            }
            return getBlockSize(fs) * getBlockCount(fs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return UNKNOWN_SIZE.getCode();
    }

    /**
     * A null or missing file gives 0. A directory sums its entries recursively, and one whose
     * listFiles returns null counts as 0.
     */
    public static long getFileSize(File f) {
        if (f == null || !f.exists()) {
            return 0;
        }
        if (f.isFile()) {
            return f.length();
        }

        long sizeInBytes = 0;

        File[] files = f.listFiles();
        if (files != null) {
            for (File sub : files) {
                sizeInBytes += getFileSize(sub);
            }
        }

        return sizeInBytes;
    }

    /**
     * On older versions these helpers widen the int getters to long, so the products above are
     * computed in long and do not overflow int.
     */
    private static long getAvailableBlocks(StatFs fs) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                ? fs.getAvailableBlocksLong() : fs.getAvailableBlocks();
    }

    private static long getBlockSize(StatFs fs) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                ? fs.getBlockSizeLong() : fs.getBlockSize();
    }

    private static long getBlockCount(StatFs fs) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                ? fs.getBlockCountLong() : fs.getBlockCount();
    }

}
