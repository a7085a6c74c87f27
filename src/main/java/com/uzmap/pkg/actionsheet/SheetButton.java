/*
 * A sheet item that remembers its list position and shape. Its corner rounding depends on whether
 * it sits at the top, middle or bottom of the list, and a destructive flag replaces the theme's
 * text colours with red.
 */
package com.uzmap.pkg.actionsheet;

import android.content.Context;
import android.graphics.Color;

public class SheetButton extends SheetItemView {

	private int index;

	private final int position;
	
	private boolean destructive;
	
	public SheetButton(Context context, int position, boolean destructive) {
		super(context);
		this.position = position;
		this.destructive = destructive;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	public int getIndex() {
		return index;
	}

	@Override
	public void setBackgroundColors(int textColor, int textPressColor) {
		if (!destructive) {			
			super.setBackgroundColors(textColor, textPressColor);
		} else {
			// Destructive items ignore the theme's colours and use red for both normal and pressed
			// text.
			setLabelColorList(SheetStyles.createTextColors(Color.RED, Color.RED));
		}
	}

	@Override
	public void setRoundBackground(int normalColor, int pressedColor) {

		// Middle items stay square. Only the first (without a title) and the last item get rounded
		// corners, so the stacked buttons form one rounded block.
		float[] radii = noRadii;
		if (position == POSITION_TOP) {
			radii = topRadii;
		} else if (position == POSITION_BOTTOM) {
			radii = bottomRadii;
		}

		applyBackground(SheetStyles.createPressedBackground(radii, normalColor, pressedColor));
	}
}
