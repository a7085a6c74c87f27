/*
 * Classifies border-related style names and values. isBorderProperty checks camelCase property
 * names against a fixed list, and border-style keywords map to integer codes through a static
 * table. The take methods scan a token array in order; takeFirstBorderProperty and
 * takeFirstBorderStyle set the slot they return to null so later calls skip it, while
 * takeFirstNonNull only peeks. None of them checks the array itself for null, so callers must pass
 * one.
 */
package com.dorrobex.style.parser;

import com.dorrobex.a.style.ColorUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class BorderParser {
    /**
     * Holds 31 camelCase names added in the static block; contains compares with equals, so a
     * hyphenated form such as border-left does not match.
     */
    static final List<String> BORDER_PROPERTIES = new ArrayList();
    /**
     * Keyword-to-code table with 10 entries. Hashtable.get throws NullPointerException on a null
     * key, so getBorderStyle must not receive null.
     */
    static Hashtable<String, Integer> BORDER_STYLES;

    public BorderParser() {
    }

    public static boolean isBorderProperty(String name) {
        return BORDER_PROPERTIES.contains(name);
    }

    public static Integer getBorderStyle(String value) {
        Integer style = lookupBorderStyle(value);
        // An unknown keyword falls back to -12, the same code "none" maps to, so callers cannot
        // tell an unknown value from none.
        return style != null ? style : -12;
    }

    private static Integer lookupBorderStyle(String value) {
        return BORDER_STYLES.get(value);
    }

    public static boolean isNoneOrEmpty(String value) {
        return DisplayParser.isNoneOrEmpty(value);
    }

    /**
     * Consumes the first token that ColorUtils.isColor accepts, the same test
     * BackgroundParser.takeFirstMatch uses.
     */
    public static String takeFirstBorderProperty(String[] values) {
        int i = 0;

        for(int length = values.length; i < length; ++i) {
            String value = values[i];
            if (value != null && ColorUtils.isColor(value)) {
                values[i] = null;
                return value;
            }
        }

        return null;
    }

    /**
     * Returns the first non-null token without nulling it, so a following take call still sees
     * that token.
     */
    public static String takeFirstNonNull(String[] values) {
        int i = 0;

        for(int length = values.length; i < length; ++i) {
            String value = values[i];
            if (value != null) {
                return value;
            }
        }

        return null;
    }

    public static Integer takeFirstBorderStyle(String[] values) {
        int i = 0;
        int length = values.length;

        // For ["2px", "dashed", "red"] it returns 3 and leaves ["2px", null, "red"]; null slots
        // are skipped before the lookup because the Hashtable rejects null keys.
        while(i < length) {
            String value = values[i];
            if (value != null) {
                Integer style = lookupBorderStyle(value);
                if (style != null) {
                    values[i] = null;
                    return style;
                }
            }

            ++i;
        }

        return null;
    }

    static {
        BORDER_PROPERTIES.add("border");
        BORDER_PROPERTIES.add("borderLeft");
        BORDER_PROPERTIES.add("borderTop");
        BORDER_PROPERTIES.add("borderRight");
        BORDER_PROPERTIES.add("borderBottom");
        BORDER_PROPERTIES.add("borderWidth");
        BORDER_PROPERTIES.add("borderLeftWidth");
        BORDER_PROPERTIES.add("borderTopWidth");
        BORDER_PROPERTIES.add("borderRightWidth");
        BORDER_PROPERTIES.add("borderBottomWidth");
        BORDER_PROPERTIES.add("borderColor");
        BORDER_PROPERTIES.add("borderLeftColor");
        BORDER_PROPERTIES.add("borderTopColor");
        BORDER_PROPERTIES.add("borderRightColor");
        BORDER_PROPERTIES.add("borderBottomColor");
        BORDER_PROPERTIES.add("borderStyle");
        BORDER_PROPERTIES.add("borderLeftStyle");
        BORDER_PROPERTIES.add("borderTopStyle");
        BORDER_PROPERTIES.add("borderRightStyle");
        BORDER_PROPERTIES.add("borderBottomStyle");
        BORDER_PROPERTIES.add("borderRadius");
        BORDER_PROPERTIES.add("borderTopLeftRadius");
        BORDER_PROPERTIES.add("borderTopRightRadius");
        BORDER_PROPERTIES.add("borderBottomLeftRadius");
        BORDER_PROPERTIES.add("borderBottomRightRadius");
        BORDER_PROPERTIES.add("borderImage");
        BORDER_PROPERTIES.add("borderImageOutset");
        BORDER_PROPERTIES.add("borderImageRepeat");
        BORDER_PROPERTIES.add("borderImageSlice");
        BORDER_PROPERTIES.add("borderImageSource");
        BORDER_PROPERTIES.add("borderImageWidth");
        BORDER_STYLES = new Hashtable();
        BORDER_STYLES.put("none", -12);
        BORDER_STYLES.put("solid", 0);
        BORDER_STYLES.put("hidden", 1);
        BORDER_STYLES.put("dotted", 2);
        BORDER_STYLES.put("dashed", 3);
        BORDER_STYLES.put("double", 4);
        BORDER_STYLES.put("groove", 5);
        BORDER_STYLES.put("ridge", 6);
        BORDER_STYLES.put("inset", 7);
        BORDER_STYLES.put("outset", 8);
    }
}
