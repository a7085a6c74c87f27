// Stand-in for the native Yoga flexbox engine (com.dorrobex.third.yoga): the YogaOverflow enum.
package com.dorrobex.third.yoga;

public enum YogaOverflow {
    VISIBLE(0),
    HIDDEN(1),
    SCROLL(2);

    private final int value;

    YogaOverflow(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
