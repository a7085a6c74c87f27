// Stand-in for the native Yoga flexbox engine (com.dorrobex.third.yoga): the YogaDisplay enum.
package com.dorrobex.third.yoga;

public enum YogaDisplay {
    FLEX(0),
    NONE(1);

    private final int value;

    YogaDisplay(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
