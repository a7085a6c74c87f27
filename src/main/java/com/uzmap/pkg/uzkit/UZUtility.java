package com.uzmap.pkg.uzkit;

import android.os.Environment;

import com.evdavex.util.IoUtils;
import com.evdavex.util.PathUtil;
import com.evdavex.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Helpers for modules: open any source as a stream, and the folder camera files go to.
 */
public class UZUtility {

    /** A stream on an http(s) URL, a file path or file: URL (assets included) or a content: URI. */
    public static InputStream guessInputStream(String path) throws IOException {
        if (PathUtil.isHttp(path)) {
            return new URL(path).openStream();
        }
        return IoUtils.openStream(path);
    }

    /** The directory dir (created when missing), or the camera folder when dir is empty; ends with "/". */
    public static String getCameraStoragePath(String dir) {
        if (StringUtils.isEmpty(dir)) {
            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                    "Camera").getAbsolutePath();
        }
        dir = dir.replaceFirst("^file://", "");
        new File(dir).mkdirs();
        return dir.endsWith("/") ? dir : dir + "/";
    }
}
