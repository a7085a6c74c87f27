package com.uzmap.pkg.uzcore.external;

/**
 * Stand-in for the maker's native codec library (JNI), which is not available. It holds no keys
 * and decodes nothing: the data-file check refuses, the key part it would add is empty, and
 * ciphering through it is not possible.
 */
final class Enslecb {

    private Enslecb() {
    }

    /** The codec's part of the content key: none here. */
    static String xoc(Object o) {
        return "";
    }

    static byte[] xohs(byte[] content, String key) {
        throw new UnsupportedOperationException("native codec not available");
    }

    /** The app's data file check: refused, as there is no native library to check it. */
    static boolean xsm(Object o) {
        return false;
    }

    static String xpm(Object s) {
        throw new UnsupportedOperationException("native codec not available");
    }

    static String xkm(Object o) {
        throw new UnsupportedOperationException("native codec not available");
    }
}
