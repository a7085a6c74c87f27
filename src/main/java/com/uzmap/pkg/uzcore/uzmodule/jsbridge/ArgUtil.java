package com.uzmap.pkg.uzcore.uzmodule.jsbridge;

/**
 * Arguments of page calls given as text.
 */
public final class ArgUtil {

    private ArgUtil() {
    }

    /** The whole number the text holds, or the default when it holds none. */
    public static int parseInt(String text, int def) {
        try {
            return text != null ? Integer.parseInt(text.trim()) : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
