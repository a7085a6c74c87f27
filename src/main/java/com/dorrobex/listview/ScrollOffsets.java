/*
 * Shifts offsets by Integer.MIN_VALUE and back; encodeOffset(5) is negative, and decodeOffset
 * restores 5.
 */
package com.dorrobex.listview;

public class ScrollOffsets {

    public static int encodeOffset(int offset) {
        return offset + Integer.MIN_VALUE;
    }

    public static int decodeOffset(int offset) {
        return offset - Integer.MIN_VALUE;
    }

    public static boolean isNegative(int offset) {
        return offset < 0;
    }
}
