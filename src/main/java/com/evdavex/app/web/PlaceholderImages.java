package com.evdavex.app.web;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

/**
 * What stands in for an image that could not be loaded.
 */
public final class PlaceholderImages {

	private static final int SIZE = 48;

	private PlaceholderImages() {
	}

	/** A solid light-grey square, 48 x 48. */
	public static Drawable placeholder() {
		ShapeDrawable drawable = new ShapeDrawable(new RectShape());
		drawable.getPaint().setColor(0xffdddddd);
		drawable.setIntrinsicWidth(SIZE);
		drawable.setIntrinsicHeight(SIZE);
		return drawable;
	}
}
