package com.evdavex.core.util;

import android.net.Uri;

/**
 * Urls of local content: percent-decoding, and whether a url names ciphered content
 * ("contents:" urls, which the web client decrypts before serving).
 */
public final class StringCodec {

    private StringCodec() {
    }

    public static String decode(String text) {
        return text != null ? Uri.decode(text) : null;
    }

    public static boolean isEncoded(String text) {
        return text != null && text.startsWith("contents:");
    }
}
