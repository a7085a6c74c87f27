package com.dorrobex.ui.component.drawable.model;

/**
 * The four corner radii of a box, in pixels.
 */
public class Radii {

    public float topLeft;
    public float topRight;
    public float bottomRight;
    public float bottomLeft;

    public void set(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
    }

    public boolean hasRadius() {
        return topLeft > 0 || topRight > 0 || bottomRight > 0 || bottomLeft > 0;
    }

    /** As GradientDrawable.setCornerRadii wants them: x and y of each corner, clockwise from top left. */
    public float[] getCornerRadii() {
        return new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
    }

    /** The radii inside borders of the given widths, never below 0. */
    public float[] innerRadii(float left, float top, float right, float bottom) {
        return new float[]{
                Math.max(0, topLeft - left), Math.max(0, topLeft - top),
                Math.max(0, topRight - right), Math.max(0, topRight - top),
                Math.max(0, bottomRight - right), Math.max(0, bottomRight - bottom),
                Math.max(0, bottomLeft - left), Math.max(0, bottomLeft - bottom)};
    }
}
