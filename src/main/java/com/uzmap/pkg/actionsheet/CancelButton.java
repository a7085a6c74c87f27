package com.uzmap.pkg.actionsheet;

import android.content.Context;

/**
 * The sheet's cancel item: it stands apart from the button list, so all its corners are rounded.
 */
public class CancelButton extends SheetItemView {

	public CancelButton(Context context) {
		super(context);
	}

	@Override
	public void setRoundBackground(int normalColor, int pressedColor) {
		applyBackground(SheetStyles.createPressedBackground(allRadii, normalColor, pressedColor));
	}
}
