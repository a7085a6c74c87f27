package com.evdavex.app.net.toolbox;

import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

/**
 * Reads response headers: Volley's HttpHeaderParser, plus the MIME type of the body.
 */
public class HeaderParser extends HttpHeaderParser {

    /** The Content-Type without its parameters ("image/gif; x=y" gives "image/gif"); null when absent. */
    public static String parseContentType(Map<String, String> headers) {
        String type = headers != null ? headers.get(HEADER_CONTENT_TYPE) : null;
        if (type == null) {
            return null;
        }
        int semi = type.indexOf(';');
        return (semi >= 0 ? type.substring(0, semi) : type).trim();
    }
}
