/*
 * Turns a positional keyword into an integer alignment code and returns null when the value is not
 * one of the five keywords; DisplayParser relies on that null to fall through to its own keywords.
 */
package com.dorrobex.style.parser;

public class PositionParser {
    public PositionParser() {
    }

    public static Integer parseAlignment(String value) {
        byte keywordIndex = -1;
        // Null is treated as the empty string, which matches nothing and yields null instead of
        // throwing.
        if (value == null) {
            value = "";
        }

        switch(value.hashCode()) {
            case -1383228885:
                if (value.equals("bottom")) {
                    keywordIndex = 3;
                }
                break;
            case -1364013995:
                if (value.equals("center")) {
                    keywordIndex = 4;
                }
                break;
            case 115029:
                if (value.equals("top")) {
                    keywordIndex = 0;
                }
                break;
            case 3317767:
                if (value.equals("left")) {
                    keywordIndex = 1;
                }
                break;
            case 108511772:
                if (value.equals("right")) {
                    keywordIndex = 2;
                }
        }
        
        // Each of top, left, right, bottom and center maps to its own fixed code; matching is
        // case-sensitive, so "Top" gives null.
        switch(keywordIndex) {
            case 0:
                return 48;
            case 1:
                return 3;
            case 2:
                return 5;
            case 3:
                return 80;
            case 4:
                return 17;
            default:
                return null;
        }
    }
}
