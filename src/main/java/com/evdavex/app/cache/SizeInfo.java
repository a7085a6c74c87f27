package com.evdavex.app.cache;

/**
 * A width and height in pixels.
 */
public class SizeInfo {

    public float width;
    public float height;

    public SizeInfo(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
