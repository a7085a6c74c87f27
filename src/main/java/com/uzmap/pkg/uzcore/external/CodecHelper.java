/*
 * Static wrappers, each synchronized on the CodecHelper class, that pass their argument straight
 * to Enslecb and return its result; only encrypt checks its input first, returning an empty array
 * for null content.
 */
package com.uzmap.pkg.uzcore.external;

public class CodecHelper {
    
    public static synchronized String encodeText(Object o) {
        return Enslecb.xoc(o);
    }

    public static synchronized byte[] encrypt(byte[] content, String key) {
        if (content == null)
            return new byte[0];
        return Enslecb.xohs(content, key);
    }

    public static synchronized boolean isValid(Object o) {
        return Enslecb.xsm(o);
    }

    public static synchronized String encodeUrl(Object s) {
        return Enslecb.xpm(s);
    }

    public static synchronized String toSafeString(Object o) {
        return Enslecb.xkm(o);
    }

}
