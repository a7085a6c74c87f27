package com.dorrobex.ui.component.drawable.model;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Four optional int values (one per side), and the nine-patch chunk of a stretchable border image.
 */
public class IntSlots {

    private final int[] values = new int[4];
    private final boolean[] set = new boolean[4];

    /** Returns whether the value changed. */
    public boolean set(int index, int value) {
        if (set[index] && values[index] == value) {
            return false;
        }
        values[index] = value;
        set[index] = true;
        return true;
    }

    public int get(int index, int defaultValue) {
        return set[index] ? values[index] : defaultValue;
    }

    /**
     * A nine-patch chunk (Android's serialized Res_png_9patch) stretching the pixels between left
     * and right horizontally and between top and bottom vertically, with no padding.
     */
    public static byte[] createNinePatchChunk(int left, int right, int bottom, int top) {
        ByteBuffer buffer = ByteBuffer.allocate(84).order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        buffer.put((byte) 2);
        buffer.put((byte) 2);
        buffer.put((byte) 9);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(left);
        buffer.putInt(right);
        buffer.putInt(top);
        buffer.putInt(bottom);
        for (int i = 0; i < 9; i++) {
            buffer.putInt(1);
        }
        return buffer.array();
    }
}
