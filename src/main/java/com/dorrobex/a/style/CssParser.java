/*
 * Turns CSS value text into CssValue objects. parseCssValue splits the text into atoms. A single
 * atom goes straight to parseSingleValue, and several are parsed one by one into a ValueArray.
 * parseSingleValue asks detectType for a type code and dispatches to the matching parser, and any
 * failure inside it is printed and replaced by CssValue(0, 0) instead of being thrown. The
 * remaining methods are string helpers for splitting, unquoting and reading durations, mostly
 * delegating to CssUtils.
 */
package com.dorrobex.a.style;

import com.dorrobex.css.CssUtils;
import com.dorrobex.style.parser.DisplayParser;

public final class CssParser {

    public static CssValue parseCssValues(String[] arr) {
        CssValue value = null;
        try {
            value = buildArray(arr);
        } catch (ColorFormatException e) {
            e.printStackTrace();
            value = new CssValue(0, 0);
        }
        return value;
    }

    public static CssValue parseCssValue(String strValue) {
        String[] arr = splitValues(strValue);
        // If splitting gives exactly one atom it becomes a plain CssValue; otherwise every atom
        // becomes an element of a ValueArray.
        if (arr != null && 1 == arr.length) {
            return parseSingleValue(arr[0]);
        }
        return parseCssValues(arr);
    }

    public static CssValue parseMultiValue(String strValue) {
        final String[] arr = splitBySpace(strValue);
        return parseCssValues(arr);
    }

    public static CssValue parseSingleValue(String strValue) {
        CssValue value = null;
        try {
            // Codes from detectType are 1 for a number, 2 for a letters-only word, 3 for a
            // percentage and 4 for a number with unit; -1 falls to default and counts as a
            // failure.
            int type = detectType(strValue);
            switch (type) {
                case 1:
                    value = parseNumber(strValue);
                    break;
                case 2:
                    value = parseColor(strValue);
                    break;
                case 3:
                    //百分比
                    value = parsePercent(strValue);
                    break;
                case 4:
                    value = parseUnitValue(strValue);
                    break;
                default:
                    throw new ColorFormatException("not a css value: " + strValue);
            }
        } catch (Exception e3) {
            e3.printStackTrace();
            value = new CssValue(0, 0);
        }
        return value;
    }

    /**
     * Elements keep input order, and each already has parseSingleValue's zero fallback, so one bad
     * atom becomes a zero element rather than aborting the array.
     */
    private static CssValue buildArray(String[] values) throws ColorFormatException {
        final int count = values.length;
        final ValueArray valueArray = new ValueArray(count);
        for (int i = 0; i < count; i++) {
            valueArray.add(parseSingleValue(values[i]));
        }
        return valueArray;
    }

    /**
     * Splits trailing letters off as the unit. For "12px", i starts at 3, 'x' and 'p' are
     * collected, and '2' stops the loop at i = 1, so the number is "12" and the reversed buffer
     * gives "px". The loop runs only while i > 0, so the first character always stays in the
     * number.
     */
    private static CssValue parseUnitValue(String value) throws ColorFormatException {
        final String text = value;
        int i = text.length() - 1;
        char tmp;
        final StringBuilder b = new StringBuilder(5);
        for (; i > 0; i--) {
            tmp = text.charAt(i);
            if (!isLetter(tmp)) {
                break;
            }
            b.append(tmp);
        }
        final String number = text.substring(0, i + 1);
        final String unit = b.reverse().toString();
        try {
            CssValue v = parseNumber(number);
            final int unitType = CssUnit.unitOf(unit);
            v.setUnit(unitType);
            return v;
        } catch (Exception e) {
            throw new ColorFormatException("Not a css unit value: " + value);
        }
    }

    /**
     * Drops the trailing '%' and stores a fraction: "50%" gives 50 / 100 = 0.5 with type 3 and
     * unit 1, which LayoutStyle later multiplies by the view size.
     */
    private static CssValue parsePercent(String strValue) throws ColorFormatException {
        CssValue value = null;
        try {
            final String num = strValue.substring(0, strValue.length() - 1);
            float f = parseFloatValue(num);
            f = f / 100;
            value = new CssValue(f, 3);
            value.setUnit(1);
        } catch (Exception e) {
            throw new ColorFormatException("Invalid percentage value: " + strValue);
        }
        return value;
    }

    private static CssValue parseNumber(String strValue) throws ColorFormatException {
        final float value = parseFloatValue(strValue);
        return new CssValue(value, 1);
    }

    private static CssValue parseColor(String strValue) throws ColorFormatException {
        // transparent / blue ...
        final int result = DisplayParser.parseDisplay(strValue);
        return new CssValue(result, 2);
    }

    private static float parseFloatValue(String data) throws ColorFormatException {
        float value;
        try {
            value = Float.parseFloat(data);
        } catch (Exception e) {
            throw new ColorFormatException("Invalid number: " + data);
        }
        return value;
    }

    /**
     * Classifies by the first and last characters only, and text must be non-empty. Examples:
     * "50%" gives 3, "-3.5" gives 1, "-2em" gives 4, ".5rem" gives 4, "12px" gives 4, "red" gives
     * 2, and "#fff" gives -1 because '#' is neither a digit nor a letter.
     */
    public static int detectType(String text) {
        final int count = text.length();
        char end = text.charAt(count - 1);
        //百分比
        if ('%' == end) {
            return 3;
        }
        // 检测 NUMBER
        char first = text.charAt(0);
        boolean hasSign = false;
        if (first == '-') {
            hasSign = true;
            // A bare "-" leaves nothing to classify, so it throws instead of returning a code.
            if (count == 1) throw new NumberFormatException(text);
        }

        if (hasSign) {
            //-3.5 -5
            if (isDigit(end) || '.' == end) {
                return 1;
            } else if (isLetter(end)) {
                return 4;
            } else {
                throw new NumberFormatException(text);
            }
        } else {
            // .5 .5rem
            if ('.' == first) {
                if (isLetter(end)) {
                    return 4;
                } else {
                    return 1;
                }
            }

            if (isDigit(end) || '.' == end) {
                // 数字
                return 1;
            } else if (isDigit(first) && isLetter(end)) {
                // 有单位值
                return 4;
            } else if (isLetter(first) && isLetter(end)) {
                // 颜色字符
                return 2;
            } else {
                return -1;
            }
        }
    }

    private static boolean isDigit(char ch) {
        boolean b = (ch >= '0' && ch <= '9');
        return b;
    }

    private static boolean isLetter(char ch) {
        boolean b = (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z');
        return b;
    }

    public static boolean isEmpty(CharSequence text) {
        return (text == null || text.length() == 0);
    }

    public static boolean isEmptyArray(Object[] arr) {
        return (arr == null || arr.length == 0);
    }

    /**
     * @param joinStr 多个原子值组成的以空格分隔的字符串
     */
    public static String[] splitValues(String joinStr) {
        String[] arr = CssParser.splitAtoms(joinStr);
        return arr;
    }

    /**
     * 分组原子CSS值
     */
    public static String[] splitAtoms(String joinStr) {
        String[] arr = CssUtils.splitValues(joinStr);
        return arr;
    }

    /**
     * 分隔以空格分割的值
     */
    public static String[] splitBySpace(String s) {
        final String[] arr = CssUtils.splitByComma(s);
        return arr;
    }

    /**
     * 去除多余空格
     */
    public static String normalizeValue(String text) {
        String s = CssUtils.removeSpaces(text);
        return s;
    }

    /**
     * 去除样式值两侧的引号
     */
    public static String unquote(final String value) {
        // Strips matching single or double quotes and trims the inside, so "' serif '" becomes
        // "serif". Mismatched or absent quotes return the input unchanged, and the value must be
        // non-empty.
        char tmp = value.charAt(0);
        char tmp2 = value.charAt(value.length() - 1);
        if (tmp == tmp2) {
            if (tmp == '\'' || tmp == '\"') {
                final String result = value.substring(1, value.length() - 1).trim();
                return result;
            }
        }
        return value;
    }

    /**
     * 解析动画时长,时长可以用ms/s表示，如170ms,0.25s
     *
     * @param v 字符串值
     * @return 毫秒数
     */
    public static long parseDuration(final String v) {
        // The "ms" check has to come first because "170ms" also contains 's'. The millisecond part
        // goes through Long.parseLong, so "1.5ms" throws NumberFormatException, while seconds
        // accept decimals: "0.25s" gives 0.25 * 1000 = 250. Text without either suffix returns 0.
        int index = v.indexOf("ms");
        if (index > 0) {
            return Long.parseLong(v.substring(0, index));
        }
        index = v.indexOf('s');
        if (index > 0) {
            return (long) (Double.parseDouble(v.substring(0, index)) * 1000);
        }
        return 0;
    }
}
