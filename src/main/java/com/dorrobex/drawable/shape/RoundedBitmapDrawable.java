/*
 * Draws a bitmap clipped to rounded corners once radii are set, using a CornerRadiiClipper sized
 * to the drawable's current bounds. An optional label serves as the toString text.
 */
package com.dorrobex.drawable.shape;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import android.graphics.drawable.BitmapDrawable;

public class RoundedBitmapDrawable extends BitmapDrawable {
	private RectF bounds = new RectF();
	private CornerRadiiClipper clipper;
	private final String label;
	
	public RoundedBitmapDrawable() {
		this(null, null);
	}
	
	public RoundedBitmapDrawable(Resources res, Bitmap bitmap) {
		this(res, bitmap, null);
	}
	
	public RoundedBitmapDrawable(Resources res, Bitmap bitmap, String label) {
		super(res, bitmap);
		this.label = label;
	}
	
	public void setRadii(float[] radii) {
		// Reads the first four entries in top-left, top-right, bottom-right, bottom-left order, so
		// the array needs at least four entries.
		setRadii(radii[0], radii[1], radii[2], radii[3]);
	}
	
	public void setRadii(float topLeft, float topRight,
            float bottomRight, float bottomLeft) {
		if (clipper == null) {
			clipper = new CornerRadiiClipper();
		}
		clipper.setRadii(topLeft, topRight, bottomRight, bottomLeft);
		invalidateSelf();
	}
	
	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		// Kept as a RectF because CornerRadiiClipper clips against float bounds.
		this.bounds = new RectF(bounds);
	}
	
	@Override
	public void draw(Canvas canvas) {
		// Saving first and restoring afterwards keeps the rounded clip from reaching anything
		// drawn on the canvas after the bitmap.
		int saveCount = canvas.save();
		if (clipper != null) {
			clipper.clip(canvas, bounds);
		}
		super.draw(canvas);
		canvas.restoreToCount(saveCount);
	}

	@Override
	public String toString() {
		return label != null ? label : "empty img";
	}
}
