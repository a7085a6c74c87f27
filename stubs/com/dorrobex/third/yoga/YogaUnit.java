// Stand-in for the native Yoga flexbox engine (com.dorrobex.third.yoga): the YogaUnit enum.
package com.dorrobex.third.yoga;

public enum YogaUnit {
    UNDEFINED(0),
    POINT(1),
    PERCENT(2),
    AUTO(3);

    private final int value;

    YogaUnit(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
