package com.dorrobex.a.style;

import android.graphics.Color;

import com.dorrobex.css.ColorParser;
import com.dorrobex.css.Gradient;

import java.util.Locale;

/**
 * CSS colours of page styles: "#rgb", "#rrggbb", "#aarrggbb", "rgb()/rgba()" and colour names,
 * read by css/ColorParser; plus the engine's default colours.
 */
public class ColorUtils {

    /** Text and border colour when a style names none. */
    public static final int DEFAULT_COLOR = Color.BLACK;
    public static final int DEFAULT = DEFAULT_COLOR;
    public static int defaultColor = DEFAULT_COLOR;
    public static final int DEFAULT_BACKGROUND = Color.TRANSPARENT;
    public static final int PRIMARY_COLOR = 0xFF007AFF;

    public static int parseColor(String value) throws ColorFormatException {
        return ColorParser.parseColor(value);
    }

    public static int parseColor(String value, int defaultValue) {
        try {
            return ColorParser.parseColor(value);
        } catch (ColorFormatException | RuntimeException e) {
            return defaultValue;
        }
    }

    public static int parse(String value) throws ColorFormatException {
        return parseColor(value);
    }

    public static int parse(String value, int defaultValue) {
        return parseColor(value, defaultValue);
    }

    public static int parseColorOr(String value, int defaultValue) {
        return parseColor(value, defaultValue);
    }

    public static int parseColorOrDefault(String value, int defaultValue) {
        return parseColor(value, defaultValue);
    }

    public static Integer parseColorOrNull(String value) {
        try {
            return ColorParser.parseColor(value);
        } catch (ColorFormatException | RuntimeException e) {
            return null;
        }
    }

    /** A canvas style value: a number is the colour itself, a string a CSS colour (black if not one). */
    public static int parseInteger(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : parseColor(String.valueOf(value), DEFAULT_COLOR);
    }

    public static boolean isColor(String value) {
        return parseColorOrNull(value) != null;
    }

    /** Null when the value is not a gradient. */
    public static Gradient parseGradient(String value) {
        try {
            return ColorParser.parseGradient(value);
        } catch (ColorFormatException | RuntimeException e) {
            return null;
        }
    }

    /** A CSS colour name; "transparent" is 0. */
    public static int getNamedColor(String name) throws ColorFormatException {
        String key = name.trim().toLowerCase(Locale.ROOT);
        if ("transparent".equals(key)) {
            return Color.TRANSPARENT;
        }
        try {
            return Color.parseColor(key);
        } catch (IllegalArgumentException e) {
            throw new ColorFormatException("unknown color: " + name);
        }
    }

    public static int alpha(int color) {
        return Color.alpha(color);
    }
}
