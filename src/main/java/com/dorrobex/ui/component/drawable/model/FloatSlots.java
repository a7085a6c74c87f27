package com.dorrobex.ui.component.drawable.model;

import java.util.Arrays;

/**
 * Four optional float values (one per side or corner).
 */
public class FloatSlots {

    private final float[] values = new float[4];
    private final boolean[] set = new boolean[4];

    /** Returns whether the value changed. */
    public boolean set(int index, float value) {
        if (set[index] && values[index] == value) {
            return false;
        }
        values[index] = value;
        set[index] = true;
        return true;
    }

    public float get(int index, float defaultValue) {
        return set[index] ? values[index] : defaultValue;
    }

    @Override
    public String toString() {
        return Arrays.toString(values);
    }
}
