/*
 * Width modes with integer codes 0 to 2; fromName maps their names, unknown names give NONE, and a
 * null name throws NullPointerException.
 */
package com.dorrobex.listview;

public enum WidthMode {
    NONE(0), COLUMN_WIDTH(1), SPACING_WIDTH(2);

    private final int value;

    WidthMode(int value) {
        this.value = value;
    }

    public static WidthMode fromName(String name) {
        switch (name) {
            case "none":
                return NONE;
            case "columnWidth":
                return COLUMN_WIDTH;
            case "spacingWidth":
                return SPACING_WIDTH;
        }
        return NONE;
    }
}
