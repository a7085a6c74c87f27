package com.evdavex.app.web;

import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;

/**
 * Drawables the runtime draws itself when the app ships none.
 */
public final class WebResources {

	private static final int SIZE = 48;

	private WebResources() {
	}

	/** The pull-to-refresh arrow: a solid grey triangle pointing down, 48 x 48. */
	public static Drawable getDefaultDrawable() {
		Path arrow = new Path();
		arrow.moveTo(0, 0);
		arrow.lineTo(SIZE, 0);
		arrow.lineTo(SIZE / 2f, SIZE);
		arrow.close();
		ShapeDrawable drawable = new ShapeDrawable(new PathShape(arrow, SIZE, SIZE));
		drawable.getPaint().setColor(0xff999999);
		drawable.setIntrinsicWidth(SIZE);
		drawable.setIntrinsicHeight(SIZE);
		return drawable;
	}
}
