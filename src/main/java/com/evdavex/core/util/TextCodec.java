package com.evdavex.core.util;

import android.webkit.MimeTypeMap;

import com.evdavex.util.MimeUtils;

/**
 * The MIME type a local file is served with, by its extension.
 */
public final class TextCodec {

    private TextCodec() {
    }

    /** "text/html" for a.html; "application/octet-stream" when the extension is unknown. */
    public static String getMimeType(String path) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeUtils.extensionOf(path));
        return type != null ? type : "application/octet-stream";
    }
}
