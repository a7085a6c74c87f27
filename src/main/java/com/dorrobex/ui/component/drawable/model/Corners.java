/*
 * Stores an x and a y radius per corner, so a corner may be elliptical.
 */
package com.dorrobex.ui.component.drawable.model;

/**
 * The four corners of a box, each with its own x and y radius.
 */
public class Corners {

    public static class Corner {
        public float x;
        public float y;

        /**
         * Rounded only when both radii are positive: x 4 with y 0 gives a square corner.
         */
        public boolean hasRadius() {
            return x > 0 && y > 0;
        }
    }

    public final Corner topLeft = new Corner();
    public final Corner topRight = new Corner();
    public final Corner bottomLeft = new Corner();
    public final Corner bottomRight = new Corner();

    /**
     * Argument order is top left, top right, bottom left, bottom right, each x then y, unlike the
     * clockwise order of Radii.getCornerRadii.
     */
    public void set(float topLeftX, float topLeftY, float topRightX, float topRightY, float bottomLeftX,
            float bottomLeftY, float bottomRightX, float bottomRightY) {
        topLeft.x = topLeftX;
        topLeft.y = topLeftY;
        topRight.x = topRightX;
        topRight.y = topRightY;
        bottomLeft.x = bottomLeftX;
        bottomLeft.y = bottomLeftY;
        bottomRight.x = bottomRightX;
        bottomRight.y = bottomRightY;
    }

    public boolean hasRadius() {
        return topLeft.hasRadius() || topRight.hasRadius() || bottomLeft.hasRadius() || bottomRight.hasRadius();
    }
}
