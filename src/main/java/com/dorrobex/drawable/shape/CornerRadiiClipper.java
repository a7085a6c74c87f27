/*
 * Clips a canvas to a rounded rectangle whose four corner radii are stored as x/y pairs. Radius
 * values of 1 or less switch on per-box scaling: each clip resolves all eight values through
 * RadiusUtil against the current box size before building the path.
 */
package com.dorrobex.drawable.shape;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.dorrobex.ui.component.drawable.RadiusUtil;

public class CornerRadiiClipper {
	private float[] radii = { 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
			0.0f, 0.0f };
	private float[] scaledRadii;
	private Path path = new Path();
	private boolean hasRadii = false;
	private boolean needsScaling = false;
	
	public final void clip(Canvas canvas, RectF bounds) {
		// Until setRadii is called the canvas is left unclipped; empty bounds are skipped too.
		if (!hasRadii) {
			return;
		}
		if (!bounds.isEmpty()) {
			computeRadii(bounds.width(), bounds.height());
			path.reset();
			path.addRoundRect(bounds, scaledRadii, Path.Direction.CW);
			canvas.clipPath(path);
		}
	}
	
	public final void setRadii(float topLeft, float topRight, float bottomRight,
			float bottomLeft) {
		
		radii[0] = topLeft;
		radii[1] = topLeft;
		radii[2] = topRight;
		radii[3] = topRight;
		radii[4] = bottomRight;
		radii[5] = bottomRight;
		radii[6] = bottomLeft;
		radii[7] = bottomLeft;
		hasRadii = true;
		// values of at most 1 are resolved against the box size
		if (topLeft <= 1 || topRight <= 1 || bottomRight <= 1 || bottomLeft <= 1) {
			// Once set, this flag is never cleared, so later calls keep resolving all eight
			// values.
			needsScaling = true;
		}
	}
	
	private void computeRadii(float boxWidth, float boxHeight) {
		if (!needsScaling) {
			scaledRadii = radii;
			return;
		}
		// A separate array keeps the resolved values from overwriting the stored radii.
		if (scaledRadii == null || scaledRadii == radii) {
			scaledRadii = new float[8];
		}
		for (int i = 0; i < radii.length; i++) {
			scaledRadii[i] = RadiusUtil.resolve(boxWidth, boxHeight, radii[i]);
		}
	}
}
