package com.evdavex.util;

import android.webkit.MimeTypeMap;

/**
 * File name extensions and MIME types.
 */
public final class MimeUtils {

    private MimeUtils() {
    }

    /** The lower-case extension of a file name or URL path ("a/b.GIF?x=1" gives "gif"); "" when none. */
    public static String extensionOf(String name) {
        if (StringUtils.isEmpty(name)) {
            return "";
        }
        name = PathUtil.normalize(name);
        int slash = name.lastIndexOf('/');
        int dot = name.lastIndexOf('.');
        return dot > slash ? name.substring(dot + 1).toLowerCase() : "";
    }

    /** The extension registered for a MIME type such as "image/png" (parameters ignored); null when unknown. */
    public static String getExtension(String mimeType) {
        if (StringUtils.isEmpty(mimeType)) {
            return null;
        }
        int semi = mimeType.indexOf(';');
        String type = (semi >= 0 ? mimeType.substring(0, semi) : mimeType).trim().toLowerCase();
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
    }
}
