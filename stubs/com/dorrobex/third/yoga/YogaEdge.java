// Stand-in for the native Yoga flexbox engine (com.dorrobex.third.yoga): the YogaEdge enum.
package com.dorrobex.third.yoga;

public enum YogaEdge {
    LEFT(0),
    TOP(1),
    RIGHT(2),
    BOTTOM(3),
    ALL(4);

    private final int value;

    YogaEdge(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
