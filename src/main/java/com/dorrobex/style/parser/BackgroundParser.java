/*
 * Splits a CSS background declaration's tokens into its parts and finds the view's ShadowDrawable
 * to apply them to. The take methods share one protocol: the caller passes a token array, each
 * method scans it in order and sets the slot it used to null, so calls made in sequence on the
 * same array each see only the tokens still left. parseBackgroundImages reads the array without
 * consuming it, and getBackgroundDrawable supplies the drawable that receives the results.
 */
package com.dorrobex.style.parser;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.dorrobex.a.style.ColorUtils;
import com.dorrobex.a.style.CssParser;
import com.dorrobex.a.style.CssValue;
import com.dorrobex.ui.style.CssValueList;
import com.dorrobex.css.CssUtils;
import com.dorrobex.drawable.shape.ShadowDrawable;
import com.evdavex.util.StringUtils;

public class BackgroundParser {
    static final int[] cachedInts = new int[4];

    public static boolean isLinearGradient(String value) {
        return value.startsWith("linear-gradient");
    }

    /**
     * Returns the view's background when it is already a ShadowDrawable. A background of any other
     * type is replaced by a new ShadowDrawable even when createIfMissing is false; only a missing
     * background honours that flag and yields null.
     */
    public static ShadowDrawable getBackgroundDrawable(View view, boolean createIfMissing) {
        Drawable background = view.getBackground();

        try {
            if (background == null) {
                if (!createIfMissing) {
                    return null;
                }

                background = ShadowDrawable.create();
                view.setBackground(background);
                return (ShadowDrawable) background;
            }

            if (!(background instanceof ShadowDrawable)) {
                background = ShadowDrawable.create();
                view.setBackground(background);
                return (ShadowDrawable) background;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when the background already was a ShadowDrawable, or after an exception from
        // creating or setting one was caught and printed.
        return (ShadowDrawable) background;
    }

    /**
     * Returns the argument that CssUtils.getArgument extracts from the first non-null token it
     * accepts, and nulls that slot; tokens it rejects stay in place for later take calls.
     */
    public static String takeFirstParsed(String[] values) {
        if (StringUtils.isEmptyArray(values)) {
            return null;
        }

        for (int i = 0; i < values.length; ++i) {
            String value = values[i];
            if (value != null) {
                String parsed = parseDeclaredValue(value);
                if (parsed != null) {
                    values[i] = null;
                    return parsed;
                }
            }
        }

        return null;
    }


    public static String parseDeclaredValue(String value) {
        return CssUtils.getArgument(value);
    }

    /**
     * Consumes the first token ColorUtils.isColor accepts: for ["url(a)", "red"] it returns "red"
     * and leaves ["url(a)", null].
     */
    public static String takeFirstMatch(String[] values) {
        if (StringUtils.isEmptyArray(values)) {
            return null;
        }

        for (int i = 0; i < values.length; ++i) {
            String value = values[i];
            if (value != null && ColorUtils.isColor(value)) {
                values[i] = null;
                return value;
            }
        }

        return null;
    }

    /**
     * Parses every non-null token with parseImage but keeps at most the first two results; unlike
     * the take methods it leaves the array unchanged.
     */
    public static CssValue[] parseBackgroundImages(String[] values) {
        if (StringUtils.isEmptyArray(values)) {
            return null;
        }

        CssValueList parsedValues = new CssValueList(2);
        for (int i = 0; i < values.length; ++i) {
            String value = values[i];
            if (value != null) {
                CssValue parsed = parseImage(value);
                if (parsed != null) {
                    parsedValues.add(parsed);
                }
            }
        }

        if (parsedValues.size() == 0) {
            return null;
        }

        // The result always has length 2. With one parsed image slot 1 stays null, and with three
        // only the first two are kept.
        CssValue[] result = new CssValue[2];
        if (parsedValues.size() >= 1) {
            result[0] = parsedValues.get(0);
        }
        if (parsedValues.size() >= 2) {
            result[1] = parsedValues.get(1);
        }
        return result;
    }


    public static CssValue parseImage(String value) {
        return CssParser.parseSingleValue(value);
    }

    public static String takeRepeatMode(String[] values) {
        if (StringUtils.isEmptyArray(values)) {
            return null;
        }

        for (int i = 0; i < values.length; ++i) {
            String value = values[i];
            if (value != null) {
                // Only the first remaining token is checked for a repeat keyword.
                switch (value.hashCode()) {
                    // The hash only picks a candidate and equals confirms it, so a different
                    // string with the same hash reaches the return below.
                    case -934531685:
                        if (value.equals("repeat")) {
                            values[i] = null;
                            return "repeat";
                        }
                        break;
                    case -724648153:
                        if (value.equals("no-repeat")) {
                            values[i] = null;
                            return "no-repeat";
                        }
                        break;
                    case -436782906:
                        if (value.equals("repeat-x")) {
                            values[i] = null;
                            return "repeat-x";
                        }
                        break;
                    case -436782905:
                        if (value.equals("repeat-y")) {
                            values[i] = null;
                            return "repeat-y";
                        }
                }
                // A non-null token that is none of the four keywords ends the search with null and
                // stays in the array.
                return null;
            }
        }

        return null;
    }
}
