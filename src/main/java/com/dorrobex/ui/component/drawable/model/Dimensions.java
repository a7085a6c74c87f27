/*
 * Holds a float size and its pixel size rounded up.
 */
package com.dorrobex.ui.component.drawable.model;

/**
 * A width and a height in pixels.
 */
public class Dimensions {

    public final float width;
    public final float height;

    public Dimensions(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Compares rounded-up pixel sizes, so 10.2 by 5 matches 10.9 by 5 (both 11 by 5); null never
     * matches.
     */
    public boolean matches(Dimensions other) {
        return other != null && pixelWidth() == other.pixelWidth() && pixelHeight() == other.pixelHeight();
    }

    public int pixelWidth() {
        return (int) Math.ceil(width);
    }

    public int pixelHeight() {
        return (int) Math.ceil(height);
    }
}
