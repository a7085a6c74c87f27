package com.evdavex.api.handler;

import com.uzmap.pkg.uzcore.AppAssetLoader;

/**
 * Loads a string from AppAssetLoader on the first call and returns the same cached string
 * afterwards; a null load is retried on the next call.
 */
public class AppInfo2 {

    private static String cachedValue = null;

    public static String getCachedValue() {
        if (cachedValue == null) {
            cachedValue = AppAssetLoader.loadSecureKeyConfig();
        }
        return cachedValue;
    }
}
