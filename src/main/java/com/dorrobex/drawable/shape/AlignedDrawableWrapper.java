/*
 * Draws a rounded background, then one wrapped drawable inside it, sized and placed by CSS-style
 * width, height and alignment values. Setting the drawable or the alignment, and every bounds
 * change, runs layoutContent. For a GradientShapeDrawable, layoutContent stretches the child over
 * the whole bounds with matching corners. For any other child, it sizes the child with computeSize
 * and scaleToFit and places it with Android Gravity plus pixel offsets. The wrapper becomes the
 * child's callback and passes its invalidate and schedule requests on to its own host. Alpha and
 * color filter changes go to the child as well.
 */
package com.dorrobex.drawable.shape;

import com.dorrobex.render.ui.drawable.shape.GradientShapeDrawable;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.Gravity;

import com.dorrobex.a.style.CssValue;
import com.dorrobex.a.style.StyleManager;

public class AlignedDrawableWrapper extends RoundedDrawable implements Drawable.Callback {
	private Drawable wrapped;
	private CssValue width = null; 
	private CssValue height = null; 	
	private CssValue horizontalAlign = null;
	private CssValue verticalAlign = null;
	
	private Shader.TileMode tileModeX = null;
	private Shader.TileMode tileModeY = null; 
	
	/**
	 * Reused on every layout as the output of Gravity.apply, so a relayout allocates no new target
	 * rect.
	 */
	private final Rect contentBounds = new Rect();
	/**
	 * Once true, layoutContent stops copying this drawable's corner radii onto a
	 * RoundedBitmapDrawable child.
	 */
	protected boolean tileModeSet;

	public AlignedDrawableWrapper() {
	}

	public AlignedDrawableWrapper(final int bkgColor) {
		super(bkgColor);
	}
	public AlignedDrawableWrapper setDrawable(Drawable drawable) {
		// Detaches the old child so its later invalidations no longer reach this wrapper.
		if (this.wrapped != null) {
			this.wrapped.setCallback(null);
		}
		this.wrapped = drawable;
		if (drawable != null) {
			drawable.setCallback(this);
			if (drawable instanceof RoundedBitmapDrawable) {
				RoundedBitmapDrawable wrapper = (RoundedBitmapDrawable)drawable;
				wrapper.setTileModeXY(tileModeX, tileModeY);
			}
		}
		layoutContent(getBounds());
		invalidateSelf();
		return this;
	}
	
	/**
	 * Stores the values only and does not lay out again; they take effect at the next bounds
	 * change, setDrawable or setAlignment.
	 */
	public final AlignedDrawableWrapper setSize(CssValue w, CssValue h) {
		setWidth(w);
		setHeight(h);
		return this;
	}

	public final AlignedDrawableWrapper setAlignment(CssValue horiz, CssValue vert) {
		horizontalAlign = horiz;
		verticalAlign = vert;
		layoutContent(getBounds());
		invalidateSelf();
		return this;
	}
	
	public final AlignedDrawableWrapper setTileMode(Shader.TileMode tileModeX, Shader.TileMode tileModeY) {
		this.tileModeX = tileModeX;
		this.tileModeY = tileModeY;
		
		// Stored even when there is no child yet, because setDrawable applies the saved modes to a
		// RoundedBitmapDrawable added later.
		if(wrapped != null && wrapped instanceof RoundedBitmapDrawable) {
			RoundedBitmapDrawable wrapper = (RoundedBitmapDrawable)wrapped;
			wrapper.setTileModeXY(tileModeX, tileModeY);
		}
		this.tileModeSet = true;
		return this;
	}

	private final void setWidth(CssValue w) {
		this.width = w;
	}

	private final void setHeight(CssValue h) {
		this.height = h;
	}
	
	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		layoutContent(bounds);
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (wrapped != null) {
			final int saveCount = canvas.save();
			// The child's bounds can reach past this drawable, for example when a cover scale or
			// an offset is used, so drawing is clipped to our own bounds.
			canvas.clipRect(getBounds());
			wrapped.draw(canvas);
			canvas.restoreToCount(saveCount);
		} 
	}
	
	@Override
	public void setAlpha(int alpha) {
		super.setAlpha(alpha);
		if (wrapped != null) {
			wrapped.setAlpha(alpha);
		}
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		super.setColorFilter(cf);
		if (wrapped != null) {
			wrapped.setColorFilter(cf);
		}
	}

	private void layoutContent(final Rect bounds) {
		if (wrapped != null) {
			// A gradient child takes the full bounds, this drawable's path radii and the first
			// offset as its stroke value, with no sizing or alignment.
			if (wrapped instanceof GradientShapeDrawable) {
				((GradientShapeDrawable)wrapped).setCornerRadii(getPathRadii());
				int[] offsets = getOffsets();
				((GradientShapeDrawable)wrapped).setStroke(offsets[0], 0);
				wrapped.setBounds(bounds);
			} else {
				if (wrapped instanceof RoundedBitmapDrawable && !tileModeSet) {
					((RoundedBitmapDrawable)wrapped).setRadii(getBoundsRadii());
				}
				int[] dims = computeSize(bounds);
 
				int width = dims[0];
				int height = dims[1];
 
				final int hOffset;
				final int vOffset;
 
				// An offset moves only the left and top edges of outRect, so the area that
				// Gravity.apply places the child in also shrinks.
				hOffset = getHorizontalOffset(bounds.width(), width);
				vOffset = getVerticalOffset(bounds.height(), height);

				int leftInset =0;
				int rightInset =0;
				int topInset = 0;
				int bottomInset = 0;
				
				final int intrinsicWidth = wrapped.getIntrinsicWidth();
				final int intrinsicHeight = wrapped.getIntrinsicHeight();
				final int gravity = updateOffsets();

				
				Rect contentBounds = this.contentBounds;
				final int layoutDirection = DrawableCompat.getLayoutDirection(this);
				
				Rect outRect = new Rect();
				outRect.set(
						bounds.left + leftInset + hOffset, 
						bounds.top + topInset + vOffset, 
						bounds.right - rightInset, 
						bounds.bottom - bottomInset);
			
				int adjustedGravity = adjustGravity(gravity, width, height, intrinsicWidth, intrinsicHeight);
					
				// A negative size falls back to the intrinsic size; for example, width -1 and an
				// intrinsic width of 80 place an 80 px wide child.
				Gravity.apply(adjustedGravity, 
						(width < 0) ? intrinsicWidth : width, 
						(height < 0) ? intrinsicHeight : height, 
						outRect, contentBounds, layoutDirection);
 
				wrapped.setBounds(contentBounds);
			}
		}
	}
	
	private int[] computeSize(Rect bounds) {
		
		int[] dims;
		
		final int maxWidth = bounds.width(); // maximum width
		final int maxHeight = bounds.height(); // maximum height

		// A type 2 width or height is a scale code and takes priority over any explicit size.
		CssValue sizeToFit = prepareData();
		if (sizeToFit != null) {
			dims = scaleToFit(sizeToFit.intValue(), maxWidth, maxHeight);
			return dims;
		}
		
		final int width = wrapped.getIntrinsicWidth();
		final int height = wrapped.getIntrinsicHeight();

		if (this.width == null && this.height == null) {
			// keep the intrinsic size
			return scaleToFit(-2, maxWidth, maxHeight);
		}
		int w = width;
		int h = height;

		if (this.width != null) {
			// Type 1 goes through StyleManager.toPixels; type 3 is a fraction of the bounds, for
			// example 0.5 of a 400 px width gives w = 200.
			if (1 == this.width.getType()) { 
				w = StyleManager.toPixels(this.width.intValue());
			} else if (3 == this.width.getType()) {
				w = Math.round(this.width.floatValue() * maxWidth);
			}
			// With only the width given, the height keeps the intrinsic aspect: an intrinsic
			// 100x50 child at w = 200 gives aspect 2 and h = 100.
			if (this.height == null) { 	
				float aspect = (float)w / (float)width;

				h = Math.round(height * aspect);
			}
		}
		if (this.height != null) {
			if (1 == this.height.getType()) {
				h = StyleManager.toPixels(this.height.intValue());
			} else if (3 == this.height.getType()) {
				h = Math.round(this.height.floatValue() * maxHeight);
			}
			if (this.width == null) {
				float aspect = ((float)h / (float)height);

				w = Math.round(width * aspect);
			}
		}
		dims = new int[] { w, h };
		return dims;
	}

	private int[] scaleToFit(final int scale, final int maxWidth,
			final int maxHeight) {
		int[] dims;
		final int width = wrapped.getIntrinsicWidth();
		final int height = wrapped.getIntrinsicHeight();
		// Example: bounds 300x100 and an intrinsic 150x150 child give aspectX 2 and aspectY about
		// 0.67, so fit yields 100x100 and cover yields 300x300.
		float aspectX = maxWidth / (float)width;
		float aspectY = maxHeight / (float)height;
		float aspect = 1.0f;
		if (scale == -16) {
			// fit inside the bounds
			aspect = ((aspectX > aspectY) ? aspectY : aspectX);
		} else if (scale == -15) {
			// cover the bounds
			aspect = ((aspectX > aspectY) ? aspectX : aspectY);
		} else if (scale == -2) {
			// original size
			aspect = 1.0f;
		}
		// Any scale code other than -16, -15 or -2 keeps aspect 1, the intrinsic size.
		dims = new int[] { Math.round(width * aspect),
				Math.round(height * aspect) };
		return dims;
	}

	private CssValue prepareData() {
		// The width wins when both are type 2; that CssValue's intValue is passed to scaleToFit as
		// the scale code.
		if (width != null && 2 == width.getType()) {
			return width;
		}
		if (height != null && 2 == height.getType()) {
			return height;
		}
		return null;
	}

	private static int adjustGravity(int defaultGravity, int width, int height,
			int intrinsic_width, int intrinsic_height) {
		// Horizontal gravity
		int gravity = defaultGravity;
		// Each axis with no gravity set gets FILL for a negative size or START/TOP otherwise; a
		// negative requested and intrinsic size always forces FILL.
		if (!Gravity.isHorizontal(gravity)) {
			if (width < 0) {
				gravity |= Gravity.FILL_HORIZONTAL;
			} else {
				gravity |= Gravity.START;
			}

		}
		// Vertical gravity
		if (!Gravity.isVertical(gravity)) {
			if (height < 0) {
				gravity |= Gravity.FILL_VERTICAL;
			} else {
				gravity |= Gravity.TOP;
			}
		}
		if (width < 0 && intrinsic_width < 0) {
			gravity |= Gravity.FILL_HORIZONTAL;
		}
		if (height < 0 && intrinsic_height < 0) {
			gravity |= Gravity.FILL_VERTICAL;
		}
		return gravity;
	}

	private int getHorizontalOffset(final int available_width, final int width) {
		int hOffset = 0;
		if (horizontalAlign == null) {
			// no offset
		} else {
			// Type 2 adds no offset because updateOffsets uses its intValue directly as gravity
			// bits.
			if (2 == horizontalAlign.getType()) {
				// gravity value, applied through the gravity instead of an offset
			} else if (1 == horizontalAlign.getType()) {
				hOffset = StyleManager.toPixels(horizontalAlign.intValue());
			} else if (3 == horizontalAlign.getType()) {
				// A type 3 fraction spreads the free space: 0.5 with 300 px available and a 100 px
				// child gives an offset of 100.
				hOffset = Math.round(horizontalAlign.floatValue()
						* (available_width - width));
			}
		}
		return hOffset;
	}

	private int getVerticalOffset(final int available_height, final int height) {
		int vOffset = 0;
		if (verticalAlign == null) {
			// no offset
		} else {
			if (2 == verticalAlign.getType()) {
				// gravity value, applied through the gravity instead of an offset
			} else if (1 == verticalAlign.getType()) {
				vOffset = StyleManager.toPixels(verticalAlign.intValue());
			} else if (3 == verticalAlign.getType()) {
				vOffset = Math.round(verticalAlign.floatValue()
						* (available_height - height));
			}
		}
		return vOffset;
	}

	private int updateOffsets() {
		if (horizontalAlign == null && verticalAlign == null) {
			return Gravity.LEFT | Gravity.TOP;
		}
		int adjustedGravity = 0;
		if (horizontalAlign != null) {
			// Only type 2 values give gravity bits; other types are anchored LEFT or TOP and moved
			// by the pixel offsets.
			if (2 == horizontalAlign.getType()) {
				adjustedGravity = adjustedGravity | horizontalAlign.intValue();
			} else {
				adjustedGravity = adjustedGravity | Gravity.LEFT;
			}
		} else {
			adjustedGravity = adjustedGravity | Gravity.LEFT;
		}
		if (verticalAlign == null) {
			adjustedGravity = adjustedGravity | Gravity.CENTER;
		} else {
			if (2 == verticalAlign.getType()) {
				adjustedGravity = adjustedGravity | verticalAlign.intValue();
			} else {
				adjustedGravity = adjustedGravity | Gravity.TOP;
			}
		}
		return adjustedGravity;
	}

	@Override
	public void invalidateDrawable(Drawable who) {
		final Callback callback = getCallback();
        if (callback != null) {
            // Passes this wrapper, not the child, so the host redraws the drawable it owns.
            callback.invalidateDrawable(this);
        }
		
	}

	@Override
	public void scheduleDrawable(Drawable who, Runnable what, long when) {
		final Callback callback = getCallback();
        if (callback != null) {
            callback.scheduleDrawable(this, what, when);
        }
	}

	@Override
	public void unscheduleDrawable(Drawable who, Runnable what) {
		final Callback callback = getCallback();
        if (callback != null) {
            callback.unscheduleDrawable(this, what);
        }
	}

}
