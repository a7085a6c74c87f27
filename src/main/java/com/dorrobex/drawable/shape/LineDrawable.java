/*
 * Draws a rounded background, set up by a type code passed to the constructor, and can add two
 * line segments in one line color on top. The segments are worked out from the width when the
 * bounds change and drawn after the background whenever the lines are shown.
 */
package com.dorrobex.drawable.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dorrobex.a.style.ColorUtils;

public class LineDrawable extends RoundedDrawable {
	private class LineSegment {
		final float x1;
		final float y1;
		final float x2;
		final float y2;
		LineSegment(float x1, float y1, float x2, float y2) {
			super();
			this.x1 = x1;
			this.y1 = y1;
			this.x2 = x2;
			this.y2 = y2;
		}
	}
	
	private Paint linePaint;

	private int size;

	private boolean showLines;
	private LineSegment leftLine;
	private LineSegment rightLine;
	private int level;
	private int lineColor;

	public static final int DEFAULT_COLOR = ColorUtils.PRIMARY_COLOR;

	public LineDrawable(int type) {
		initPaint(type);
	}

	private void initPaint(int type) {
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStrokeWidth(4.0F);
		linePaint.setAntiAlias(true);

		// Type 1 gives radius 8 and its own line color; any other type gives radius 100 and
		// DEFAULT_COLOR.
		if (type == 1) {
			setAllRadii(8.0F);
			setLineColor(0xFF006BFF);
		} else {
			setAllRadii(100.0F);
			setLineColor(DEFAULT_COLOR);
		}
		setDefaultColor(0);
		setSize(-2105377);
	}

	/**
	 * Sets the border color; a color of 0 removes the border.
	 * @param size 
	 */
	public void setSize(int size) {
		// Acts only on a change, and the field starts at 0, so a first call with 0 does nothing; 0
		// passes offset 0 and any other value passes offset 4.
		if (this.size != size) {
			this.size = size;
			if (size == 0) {
				setOffsetsAndColors(0.0F, size);
			} else {
				setOffsetsAndColors(4.0F, size);
			}
		}
	}
	
	/**
	 * Sets the color of the two drawn lines.
	 * @param color
	 */
	public void setLineColor(int color) {
		if (lineColor != color) {
			lineColor = color;
			linePaint.setColor(lineColor);
		}
	}

	/**
	 * Stores the level and forwards it to updateColor.
	 */
	public void setDefaultColor(int level) {
		this.level = level;
		updateColor(level);
		
	}
	
	/**
	 * The segments are built in onBoundsChange while this flag is true; bounds assigned before
	 * the flag is set get their segments at once.
	 */
	public void applySolidShape(boolean showLines) {
		if (this.showLines != showLines) {
			this.showLines = showLines;
			// With empty bounds the segments are built later, when onBoundsChange runs.
			if (!getBounds().isEmpty()) {
				onBoundsChange(getBounds());
			}
		}
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		if (showLines) {
			
			// Only the width is used, for both x and y: width 100 gives centerx 50, l1x 30, l2x 45
			// and lth 15, so the lines run (30,50)-(45,65) and (44,65)-(75,35).
			int width = bounds.width();
			int centerx = width / 2;
			int l1x = centerx - (width / 5);
			int l2x = (width / 2) - 5;
			int lth = l2x / 3;
			leftLine = new LineSegment(l1x, centerx,
					l1x+lth, centerx + lth);
			rightLine = new LineSegment(l1x + lth - 1, centerx + lth, 
					l1x+l2x, centerx + -lth);
		}
	}

	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (showLines) {
			canvas.drawLine(leftLine.x1, leftLine.y1, leftLine.x2, leftLine.y2, linePaint);
			canvas.drawLine(rightLine.x1, rightLine.y1, rightLine.x2, rightLine.y2, linePaint);
		}
	}

	
}
