// Stand-in for the native Yoga flexbox engine (com.dorrobex.third.yoga): the YogaFlexDirection enum.
package com.dorrobex.third.yoga;

public enum YogaFlexDirection {
    COLUMN(0),
    COLUMN_REVERSE(1),
    ROW(2),
    ROW_REVERSE(3);

    private final int value;

    YogaFlexDirection(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
