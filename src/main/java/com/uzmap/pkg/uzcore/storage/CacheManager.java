/*
 * Measures and clears the app's cache directories. getCacheSize adds the sizes of the internal and
 * external cache dirs and, when given a path, the AppFileSystem cache for it. A CacheCleanTask
 * subclass is built with an app id and an optional expiry, then started with execute. execute runs
 * the task on a new thread only if no clean is under way. The static cleaning flag is shared by
 * every task: execute sets it and run clears it at the end.
 */
package com.uzmap.pkg.uzcore.storage;

import android.content.Context;

import com.evdavex.storage.StorageStatus;
import com.uzmap.pkg.drawable.BitmapLoader;
import com.uzmap.pkg.uzcore.SuperWebview;
import com.uzmap.pkg.uzcore.UZCoreUtil;

import java.io.File;

public class CacheManager {

    /**
     * Volatile so that isCleaning on any thread sees the value that run clears on the worker
     * thread.
     */
    private static volatile boolean cleaning = false;

    private static void setCleaning(boolean clean) {
        cleaning = clean;
    }

    public static boolean isCleaning() {
        return cleaning;
    }

    public static long getCacheSize(String path) {
        long size = 0;
        Context aContext = SuperWebview.getInstance().getContext();

        File cacheDir = aContext.getCacheDir();
        if (cacheDir != null) {
            size += StorageStatus.getFileSize(cacheDir);
        }

        cacheDir = aContext.getExternalCacheDir();
        if (cacheDir != null) {
            size += StorageStatus.getFileSize(cacheDir);
        }

        // A null path skips the AppFileSystem part, so only the two app cache dirs are counted.
        if (path != null) {
            size += AppFileSystem.getInstance().getCacheSize(path);
        }

        return size;
    }

    public static abstract class CacheCleanTask implements Runnable {

        private String key;
        private String category;
        /**
         * -1 means no expiry, and run then deletes the cache dirs with no cutoff instead of by
         * age.
         */
        private long cutoffTime = -1;

        public abstract void onClean();

        public CacheCleanTask(String appId) {
            this.key = appId;
        }

        public void setExpiry(String category, float day) {
            this.category = category;
            // The cutoff is fixed when setExpiry is called, not when run starts: day 2 gives now
            // minus 172800000 ms. A day of zero or less leaves any earlier cutoff as it was.
            if (day > 0) {
                // day is given in days; 86400000 ms per day
                long cutoff = System.currentTimeMillis() - (long) (day * 86400000L);
                this.cutoffTime = cutoff;
            }
        }

        public void run() {
            setCleaning(true);
            Context context = SuperWebview.getInstance().getContext();
            File cache = context.getCacheDir();
            if (cache != null) {
                if (cutoffTime > 0) {
                    UZCoreUtil.delete(cache, cutoffTime);
                } else {
                    UZCoreUtil.delete(cache);
                }
            }
            cache = context.getExternalCacheDir();
            if (cache != null) {
                if (cutoffTime > 0) {
                    UZCoreUtil.delete(cache, cutoffTime);
                } else {
                    UZCoreUtil.delete(cache);
                }
            }
            BitmapLoader.setCacheSize(cutoffTime);

            // key is the appId from the constructor. When it is null, the AppFileSystem step is
            // skipped.
            if (key != null) {
                AppFileSystem.getInstance().clearCaches(key, cutoffTime);
            }
            onClean();

            setCleaning(false);
        }

        public final void execute() {
            // The check and the set happen under one lock, so two execute calls cannot both start
            // a thread; a call made while cleaning returns without running.
            synchronized (CacheManager.class) {
                if (isCleaning()) {
                    return;
                }
                setCleaning(true);
            }
            new Thread(this).start();
        }
    }
}
