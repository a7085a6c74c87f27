// Stand-in for the native Yoga flexbox engine (com.dorrobex.third.yoga): the YogaMeasureMode enum.
package com.dorrobex.third.yoga;

public enum YogaMeasureMode {
    UNDEFINED(0),
    EXACTLY(1),
    AT_MOST(2);

    private final int value;

    YogaMeasureMode(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
