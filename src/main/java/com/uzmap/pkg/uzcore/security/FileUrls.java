/*
 * Converts page urls between the file: scheme and the contents: scheme used for encrypted content.
 */
package com.uzmap.pkg.uzcore.security;

import com.uzmap.pkg.device.DeviceUtil;
import com.uzmap.pkg.uzapp.AppState;
import com.uzmap.pkg.uzcore.storage.AppFileSystem;

public class FileUrls {

    private static final String FILE_PREFIX = "file:";
    private static final String CONTENTS_PREFIX = "contents:";

    public static final String getFilePrefix() {
        return "file:";
    }

    public static final String replaceFilePrefix(String filePath) {
        return filePath.replaceFirst("^file:", CONTENTS_PREFIX);
    }

    public static final String toFileUrl(String url) {
        // Urls are returned untouched unless cipher support is on and the url begins with
        // contents:.
        if (!AppState.isCipherEnabled() || !url.startsWith(CONTENTS_PREFIX)) {
            return url;
        }
        
        if (DeviceUtil.sdkInt > 10) {
            AppFileSystem fs = AppFileSystem.getInstance();
            int index = fs.indexOfStorage(url);
            if (index > 0) {
                url = "contents://" + url.substring(index);
            }
        }

        return url.replaceFirst(CONTENTS_PREFIX, FILE_PREFIX);
    }
}
