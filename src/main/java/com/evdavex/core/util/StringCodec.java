package com.evdavex.core.util;

import android.net.Uri;

/**
 * Urls and names of local content: percent-decoding, and whether one names a ciphered file. A
 * ciphered build keeps the page code (html, js, css) ciphered, which the web client decrypts
 * before serving; the other files under a "contents:" url (images, fonts, media) are served as
 * they are.
 */
public final class StringCodec {

    private StringCodec() {
    }

    public static String decode(String text) {
        return text != null ? Uri.decode(text) : null;
    }

    public static boolean isEncoded(String text) {
        if (text == null) {
            return false;
        }
        String path = text.replaceFirst("[?#].*$", "").toLowerCase();
        return path.endsWith(".html") || path.endsWith(".htm") || path.endsWith(".js") || path.endsWith(".css");
    }
}
