// Stand-in for the native Yoga flexbox engine (com.dorrobex.third.yoga): the YogaWrap enum.
package com.dorrobex.third.yoga;

public enum YogaWrap {
    NO_WRAP(0),
    WRAP(1),
    WRAP_REVERSE(2);

    private final int value;

    YogaWrap(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
