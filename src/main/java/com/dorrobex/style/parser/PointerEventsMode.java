/*
 * Enumerates four pointer-event modes, each carrying an int equal to its declaration position, and
 * parses their lowercase keywords.
 */
package com.dorrobex.style.parser;

public enum PointerEventsMode {
    AUTO(0),
    NONE(1),
    TEXT(2),
    ALL(3);

    private final int value;

    private PointerEventsMode(int value) {
        this.value = value;
    }

    /**
     * Matching is exact and case-sensitive; any other string, such as "Auto" or "", gives NONE
     * rather than AUTO. A null name throws NullPointerException from hashCode.
     */
    public static PointerEventsMode fromString(String name) {
        byte keywordIndex = -1;
        switch(name.hashCode()) {
            case 96673:
                if (name.equals("all")) {
                    keywordIndex = 3;
                }
                break;
            case 3005871:
                if (name.equals("auto")) {
                    keywordIndex = 0;
                }
                break;
            case 3387192:
                if (name.equals("none")) {
                    keywordIndex = 1;
                }
                break;
            case 3556653:
                if (name.equals("text")) {
                    keywordIndex = 2;
                }
        }

        switch(keywordIndex) {
            case 0:
                return AUTO;
            case 1:
                return NONE;
            case 2:
                return TEXT;
            case 3:
                return ALL;
            default:
                return NONE;
        }
    }
}
