// Stand-in for the native Yoga flexbox engine (com.dorrobex.third.yoga): the YogaJustify enum.
package com.dorrobex.third.yoga;

public enum YogaJustify {
    FLEX_START(0),
    CENTER(1),
    FLEX_END(2),
    SPACE_BETWEEN(3),
    SPACE_AROUND(4),
    SPACE_EVENLY(5);

    private final int value;

    YogaJustify(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
