// Stand-in for the native Yoga flexbox engine (com.dorrobex.third.yoga): the YogaPositionType enum.
package com.dorrobex.third.yoga;

public enum YogaPositionType {
    STATIC(0),
    RELATIVE(1),
    ABSOLUTE(2);

    private final int value;

    YogaPositionType(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    public static YogaPositionType fromInt(int value) {
        for (YogaPositionType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown enum value: " + value);
    }
}
