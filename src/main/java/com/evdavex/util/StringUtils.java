package com.evdavex.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * String helpers shared by every package of the runtime.
 */
public final class StringUtils {

    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final Random random = new Random();
    private static final Map<String, Integer> ids = new HashMap<>();

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNullOrEmpty(String text) {
        return isEmpty(text);
    }

    public static boolean isEmptyArray(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static String defaultString(String text) {
        return text == null ? "" : text;
    }

    /** The text without surrounding white space; null gives "". */
    public static String normalize(String text) {
        return text == null ? "" : text.trim();
    }

    /**
     * The URL with each character that may not stand in a URL (space, non-ASCII, quotes, braces…)
     * percent-encoded as UTF-8; "%" escapes and reserved characters stay as they are.
     */
    public static String resolveUrl(String url) {
        if (isEmpty(url)) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url.length());
        for (byte b : url.trim().getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if (c > 0x20 && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0) {
                sb.append((char) c);
            } else {
                sb.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
                        .append(Character.toUpperCase(Character.forDigit(c & 0xf, 16)));
            }
        }
        return sb.toString();
    }

    /** True for a plain decimal number such as "12" or "1.5". */
    public static boolean isNumeric(String text) {
        return !isEmpty(text) && text.matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)");
    }

    /** The dot-separated numbers of a version such as "1.2.3"; a part that is no number gives 0. */
    public static int[] splitToInts(String text) {
        String[] parts = text.split("\\.");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            try {
                values[i] = Integer.parseInt(parts[i].trim());
            } catch (NumberFormatException e) {
                values[i] = 0;
            }
        }
        return values;
    }

    /** A random string of the given number of ASCII letters. */
    public static String generateString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
        }
        return sb.toString();
    }

    /** A process-wide id for a name: the same name always gives the same id, each name its own. */
    public static int idOf(String name) {
        synchronized (ids) {
            Integer id = ids.get(name);
            if (id == null) {
                id = ids.size() + 1;
                ids.put(name, id);
            }
            return id;
        }
    }

    /** A colour as "#rgb", "#rrggbb", "#aarrggbb" or a colour name; 0 when it is none of these. */
    public static int parseColor(String color) {
        if (isEmpty(color)) {
            return 0;
        }
        String c = color.trim();
        if (c.length() == 4 && c.charAt(0) == '#') {
            c = "#" + c.charAt(1) + c.charAt(1) + c.charAt(2) + c.charAt(2) + c.charAt(3) + c.charAt(3);
        }
        try {
            return android.graphics.Color.parseColor(c);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /** A reference to a drawable of the app, written "@drawable/name". */
    public static boolean isResourceName(String path) {
        return path != null && path.startsWith("@drawable/");
    }

    /** The id of the drawable a reference names (from the app's R); 0 when it has none of that name. */
    public static int getResourceId(String path) {
        String name = path.substring(path.indexOf('/') + 1);
        try {
            return Class.forName("com.uzmap.pkg.R$drawable").getField(name).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Turns one string into another; null or "" drops it. */
    public interface Filter {

        String apply(String text);
    }

    /** Text the code keeps encoded is handed on as written: this project has no decoder for it. */
    public static String decode(String encoded) {
        return encoded;
    }
}
