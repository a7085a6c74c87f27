/*
 * Holds one colour per border side; set takes them in CSS order top, right, bottom, left, and
 * isUniform tells whether all four are equal.
 */
package com.dorrobex.ui.component.drawable.model;

/**
 * Colours of the four border sides.
 */
public class BorderColors {

    public int left;
    public int top;
    public int right;
    public int bottom;

    public void set(int top, int right, int bottom, int left) {
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.left = left;
    }

    public boolean isUniform() {
        return left == top && top == right && right == bottom;
    }
}
