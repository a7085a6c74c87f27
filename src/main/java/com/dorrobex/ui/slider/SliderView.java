/*
 * A SeekBar that stores progress and max offset by a minimum, so the slider can start above zero;
 * getValue adds the offset back. Setup gives it a round GradientDrawable thumb, default active and
 * track colors, and a thin track. On API 23 and later the track height is set per layer. On API 22
 * and lower, whenever the height is measured exactly, ProgressBar's private min and max heights
 * are forced through reflection and the layers are inset. As a Checkable, its binder carries the
 * current value.
 */
package com.dorrobex.ui.slider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.dorrobex.a.style.StyleManager;
import com.dorrobex.ui.component.ViewFactory;
import com.dorrobex.event.SliderValue;
import com.dorrobex.ui.lookup.Checkable;
import com.dorrobex.progress.ProgressDrawables;

import java.lang.reflect.Field;

public class SliderView extends SeekBar implements Checkable {

	/**
	 * Track thickness in pixels, computed once when the class loads.
	 */
	static final int trackHeight = (int) StyleManager.toPixels(3.5f);

	private GradientDrawable thumbDrawable;

	/**
	 * Reflective ProgressBar fields, looked up on first use and shared by every instance.
	 */
	static Field maxHeightField;

	static Field minHeightField;

	private OnSeekBarChangeListener userChangeListener;

	private int minValue;

	public SliderView(Context context) {
		super(context, null, android.R.attr.seekBarStyle);
		setupView(context);
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		super.setOnSeekBarChangeListener(l);
		// Kept because SeekBar offers no public getter for its listener.
		this.userChangeListener = l;
	}

	public SliderChangeListener getChangeListener() {
		// Throws ClassCastException if a listener of another type was set, and returns null if
		// none was set.
		return (SliderChangeListener) this.userChangeListener;
	}

	// Progress is stored relative to the minimum value.
	public final int getValue() {
		return getProgress() + this.minValue;
	}

	@Override
	public void setProgress(int progress) {
		// Example: with a minimum of 10, setProgress(25) stores 15 and getValue returns 25.
		super.setProgress(progress - this.minValue);
	}

	@Override
	public void setMax(int max) {
		super.setMax(max - this.minValue);
	}

	public void setMin(int min) {
		// Example: with minimum 0, max 100 and value 40, setMin(10) keeps value 40 and max 100 by
		// storing progress 30 and max 90.
		int value = this.getValue();
		int max = this.getMax() + this.minValue;
		this.minValue = min;

		// re-apply progress and max relative to the new minimum.
		this.setProgress(value);
		this.setMax(max);
	}

	public int getMin() {
		return this.minValue;
	}

	@Override
	public SliderValue getBinder() {
		String type = ViewFactory.getViewType(this);
		if (type == null) {
			return null;
		}
		// Null when ViewFactory knows no type for this view.
		return new SliderValue(type, this.getValue());
	}

	@Override
	public void refresh() {
		// Goes through the offset setProgress, so it asks for the value 0 rather than a stored
		// progress of 0.
		this.setProgress(0);
	}

	@Override
	public int getState() {
		return 7;
	}

	public void setActiveColor(int color) {
		ProgressDrawables.setProgressTint(this, color, android.R.id.progress);
	}

	public void setSecondaryColor(int color) {
		ProgressDrawables.setProgressTint(this, color, android.R.id.secondaryProgress);
	}

	public void setTrackBackgroundColor(int color) {
		ProgressDrawables.setProgressTint(this, color, android.R.id.background);
	}

	public void setBlockColor(int color) {
		this.thumbDrawable.setColor(color);
	}

	/**
	 * The argument sets both the thumb's width and height in pixels; the corner radius from setup
	 * does not change.
	 */
	public void setBlockSize(int radius) {
		this.thumbDrawable.setSize(radius, radius);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only on API 22 and lower with an exact height: the bar then spans that height and its
		// layers are inset to keep the track thin.
		if (isLegacyVersion() && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			int height = MeasureSpec.getSize(heightMeasureSpec);
			applyBarSize(this, height);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void setupView(Context context) {
		setMax(100);
		setPadding(0, 0, 0, 0);
		setBackground(null);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Without a split track, the track is drawn under the thumb instead of leaving a gap
			// around it.
			setSplitTrack(false);
		}

		// setup thumb drawable
		int radius = StyleManager.toPixels(28);
		thumbDrawable = new GradientDrawable();
		thumbDrawable.setSize(radius, radius);
		// A corner radius equal to the size turns the square 28 dp drawable into a circle.
		thumbDrawable.setCornerRadius(radius);
		setThumb(thumbDrawable);
		setThumbOffset(0);

		// setup progress defaults
		if (isLegacyVersion()) {
			setProgressDrawable(
					ProgressDrawables.createProgressDrawable(0xFFEBEBEB, 0xFF006BFF, Color.TRANSPARENT));

		} else {
			setActiveColor(0xFF006BFF);
			setTrackBackgroundColor(0xFFEBEBEB);
		}
		setBlockColor(Color.WHITE);

		// Runs last, after the progress drawable is final.
		applyTrackHeight(this, trackHeight);
	}

	private static void applyTrackHeight(SeekBar view, int trackHeight) {
		// LayerDrawable.setLayerHeight exists only from API 23, which is exactly where this check
		// lets the code through.
		if (isLegacyVersion()) {
			return;
		}
		Drawable trackDrawable = view.getProgressDrawable();

		if (trackDrawable instanceof LayerDrawable) {
			LayerDrawable progressLayers = (LayerDrawable) trackDrawable;
			int layerCount = progressLayers.getNumberOfLayers();
			for (int i = 0; i < layerCount; i++) {
				progressLayers.setLayerHeight(i, trackHeight);
			}
		}
	}

	private static void applyBarSize(SeekBar view, int targetHeight) {
		setProgressHeight(view, targetHeight);

		Drawable trackDrawable = view.getProgressDrawable();

		if (trackDrawable instanceof LayerDrawable) {
			LayerDrawable progressLayers = (LayerDrawable) trackDrawable;
			int layerCount = progressLayers.getNumberOfLayers();
			// center the track vertically
			int pad = (targetHeight - trackHeight) / 2;
			for (int i = 0; i < layerCount; i++) {
				progressLayers.setLayerInset(i, 0, pad, 0, pad);
			}
		}
	}

	private static void setProgressHeight(SeekBar view, Integer height) {
		try {
			// A failed lookup leaves the field null, so the lookup is tried again on the next
			// call; meanwhile the null read throws into the catch below.
			if (maxHeightField == null) {
				maxHeightField = getProgressField("mMaxHeight");
			}
			if (minHeightField == null) {
				minHeightField = getProgressField("mMinHeight");
			}

			int origin = maxHeightField.getInt(view);
			// Skips the writes when the max height already equals the target, so repeated measures
			// do little work.
			if (height.intValue() == origin) return;

			maxHeightField.set(view, height);
			minHeightField.set(view, height);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static Field getProgressField(String fieldName) {
		try {
			Field field = ProgressBar.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			return field;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static boolean isLegacyVersion() {
		// True for API 22 and lower.
		return Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1;
	}

	@Override
	public String toString() {
		return "[slider]";
	}

}
