package com.evdavex.app.cache;

/**
 * A width and height in pixels.
 */
public class ImageSize {

	public float width;
	public float height;

	public ImageSize(float width, float height) {
		this.width = width;
		this.height = height;
	}
}
