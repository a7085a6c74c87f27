/*
 * The base view for each sheet row: a padded, centred, multi-line label inside a clickable frame.
 * Subclasses and the dialog set its text colours and rounded, press-aware backgrounds through
 * SheetStyles. It also defines the corner-radius sets and the position constants that SheetButton
 * uses.
 */
package com.uzmap.pkg.actionsheet;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evdavex.util.ImageUtil;
import com.uzmap.pkg.widget2.LayoutUtils;
import com.uzmap.pkg.uzcore.UZCoreUtil;

public class SheetItemView extends FrameLayout {

	static final float cornerRadius = SheetTheme.cornerRadius;

	/**
	 * Four values per set, one per corner in the order top-left, top-right, bottom-right,
	 * bottom-left; SheetStyles expands each into an x/y pair.
	 */
	public static final float[] topRadii = new float[] { cornerRadius, cornerRadius, 0, 0 };
	public static final float[] bottomRadii = new float[] { 0, 0, cornerRadius, cornerRadius };
	public static final float[] noRadii = new float[] { 0, 0, 0, 0 };
	public static final float[] allRadii = new float[] { cornerRadius, cornerRadius, cornerRadius, cornerRadius };

	public static final int POSITION_TOP = 0;
	public static final int POSITION_MIDDLE = 1;
	public static final int POSITION_BOTTOM = 2;

	private TextView label;

	public SheetItemView(Context context) {
		super(context);

		// Making the row clickable lets it take the pressed state for its background and text
		// colours. It also keeps its touches from reaching the dialog's cancel-on-touch handler.
		setClickable(true);

		label = new TextView(context);
		label.setGravity(Gravity.CENTER);

		label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		label.setSingleLine(false);
		// A 34dp minimum height plus 5dp top and bottom margins gives each row at least 44dp
		// before padding; long labels wrap onto more lines.
		label.setMinimumHeight(UZCoreUtil.dipToPix(34));
		FrameLayout.LayoutParams lp = LayoutUtils.createFrameParams(-1, -2);
		lp.gravity = Gravity.CENTER;
		int m1 = UZCoreUtil.dipToPix(15);
		int m2 = UZCoreUtil.dipToPix(5);
		lp.setMargins(m1, m2, m1, m2);
		label.setLayoutParams(lp);
		addView(label);
	}

	public void setLabelText(String labelText) {
		label.setText(labelText);
	}

	public void setLabelColor(int color) {
		label.setTextColor(color);
	}

	public void setLabelColorList(ColorStateList list) {
		label.setTextColor(list);
	}

	public void setBackgroundColors(int textColor, int textPressColor) {

		setLabelColorList(SheetStyles.createTextColors(textColor, textPressColor));
	}

	public void setTopRoundColor(int backgroundColor) {
		applyBackground(SheetStyles.createBackground(topRadii, backgroundColor));
	}

	public void setRoundBackground(int normalColor, int pressedColor) {
		// The base version rounds only the top corners; SheetButton overrides this to choose
		// corners by position.
		applyBackground(SheetStyles.createPressedBackground(topRadii, normalColor, pressedColor));
	}

	public void applyBackground(Drawable drawable) {
		ImageUtil.setBackgroundCompat(SheetItemView.this, drawable);
	}
}
