/*
 * Holds gradient stop colors and an Android GradientDrawable orientation, which defaults to
 * TOP_BOTTOM.
 */
package com.dorrobex.css;

import android.graphics.drawable.GradientDrawable;

import java.util.Hashtable;

public class Gradient  {
	public int[] colors;
	public GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;
	/**
	 * Keys are CSS "to ..." directions with spaces removed, the form ColorParser.parseGradient
	 * passes in; each maps to the drawable's start-to-end orientation, e.g. "toright" to
	 * LEFT_RIGHT.
	 */
	static Hashtable<String, GradientDrawable.Orientation> ORIENTATIONS = new Hashtable<String, GradientDrawable.Orientation>();

	static {
		ORIENTATIONS.put("tobottom", GradientDrawable.Orientation.TOP_BOTTOM);
		ORIENTATIONS.put("totop", GradientDrawable.Orientation.BOTTOM_TOP);
		ORIENTATIONS.put("toright", GradientDrawable.Orientation.LEFT_RIGHT);
		ORIENTATIONS.put("toleft", GradientDrawable.Orientation.RIGHT_LEFT);
		ORIENTATIONS.put("tobottomright", GradientDrawable.Orientation.TL_BR);
		ORIENTATIONS.put("tobottomleft", GradientDrawable.Orientation.TR_BL);
		ORIENTATIONS.put("totopright", GradientDrawable.Orientation.BL_TR);
		ORIENTATIONS.put("totopleft", GradientDrawable.Orientation.BR_TL);
	}

	public Gradient() {
		// The default holds a single zero color until setColors replaces it.
		this(new int[1]);
	}

	public Gradient(int[] colors) {
		this.colors = colors;
	}

	public void setColors(int[] colors) {
		// Stores the array itself, so later changes to it show through.
		this.colors = colors;
	}

	/**
	 * 按方向名设置渐变方向，未知方向保持不变
	 */
	public void setOrientation(String direction) {
		GradientDrawable.Orientation value = ORIENTATIONS.get(direction);
		if (value != null) {
			this.orientation = value;
		}
	}
}
