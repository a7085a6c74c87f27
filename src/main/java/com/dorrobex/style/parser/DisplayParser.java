/*
 * Maps a display or visibility keyword to an integer code. Alignment keywords from PositionParser
 * are tried first; otherwise a two-stage lookup turns the keyword into an index and the index into
 * the code. Anything unrecognised, including null and the empty string, gives VISIBLE_VALUE.
 */
package com.dorrobex.style.parser;

import com.evdavex.util.StringUtils;

public class DisplayParser extends PositionParser {
    public static final Integer VISIBLE_VALUE = 0;

    public DisplayParser() {
    }

    /**
     * True for "none" and for any value StringUtils.isEmpty reports empty;
     * BorderParser.isNoneOrEmpty delegates here.
     */
    public static boolean isNoneOrEmpty(String value) {
        return !StringUtils.isEmpty((CharSequence)value) && !"none".equals(value) ? false : true;
    }

    public static Integer parseDisplay(String value) {
        if (value == null) {
            value = "";
        }

        // Alignment wins: "left" returns PositionParser's code rather than a display code, because
        // that lookup runs before the keyword switch.
        Integer alignment = parseAlignment(value);
        if (alignment != null) {
            return alignment;
        } else {
            // Stays -1 when no keyword equals the value, which sends the second switch to its
            // default branch.
            byte keywordIndex = -1;
            switch(value.hashCode()) {
                case -1217487446:
                    if (value.equals("hidden")) {
                        keywordIndex = 4;
                    }
                    break;
                case -632085587:
                    if (value.equals("collapse")) {
                        keywordIndex = 8;
                    }
                    break;
                case 3005871:
                    if (value.equals("auto")) {
                        keywordIndex = 1;
                    }
                    break;
                case 3145721:
                    if (value.equals("flex")) {
                        keywordIndex = 7;
                    }
                    break;
                case 3387192:
                    if (value.equals("none")) {
                        keywordIndex = 0;
                    }
                    break;
                case 93832333:
                    if (value.equals("block")) {
                        keywordIndex = 5;
                    }
                    break;
                case 94852023:
                    if (value.equals("cover")) {
                        keywordIndex = 3;
                    }
                    break;
                case 466743410:
                    if (value.equals("visible")) {
                        keywordIndex = 2;
                    }
                    break;
                case 951526612:
                    if (value.equals("contain")) {
                        keywordIndex = 6;
                    }
            }

            // "none" gives -12, the code BorderParser also uses for none. "visible" and the
            // default branch both give VISIBLE_VALUE, so "visible" and an unknown word such as
            // "foo" give the same result.
            switch(keywordIndex) {
                case 0:
                    return -12;
                case 1:
                    return -2;
                case 2:
                    return VISIBLE_VALUE;
                case 3:
                    return -15;
                case 4:
                    return 4;
                case 5:
                    return -14;
                case 6:
                    return -16;
                case 7:
                    return -13;
                case 8:
                    return 8;
                default:
                    return VISIBLE_VALUE;
            }
        }
    }
}
