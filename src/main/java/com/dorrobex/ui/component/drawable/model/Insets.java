/*
 * Holds border widths per side; set takes CSS order top, right, bottom, left.
 */
package com.dorrobex.ui.component.drawable.model;

/**
 * Widths on the four sides (borders), in pixels.
 */
public class Insets {

    public float left;
    public float top;
    public float right;
    public float bottom;

    public void set(float top, float right, float bottom, float left) {
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.left = left;
    }

    /**
     * True if any side is positive; zero and negative widths count as no border.
     */
    public boolean hasBorder() {
        return left > 0 || top > 0 || right > 0 || bottom > 0;
    }

    public boolean isUniform() {
        return left == top && top == right && right == bottom;
    }

    /**
     * Rounds up so a fractional border still takes a whole pixel: 0.5 gives 1, 2.0 stays 2.
     */
    public int leftPixels() {
        return (int) Math.ceil(left);
    }

    public int topPixels() {
        return (int) Math.ceil(top);
    }

    public int rightPixels() {
        return (int) Math.ceil(right);
    }

    public int bottomPixels() {
        return (int) Math.ceil(bottom);
    }
}
