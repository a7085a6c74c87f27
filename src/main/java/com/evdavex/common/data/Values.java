package com.evdavex.common.data;

/**
 * Reads loosely typed script values.
 */
public final class Values {

    private Values() {
    }

    /** true, "true" (any case) and non-zero numbers are true; anything else is false. */
    public static Boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        return value instanceof String && Boolean.parseBoolean((String) value);
    }
}
