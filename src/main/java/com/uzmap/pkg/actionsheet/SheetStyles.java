/*
 * Static helpers that build the sheet's colour lists and rounded drawables, and that turn module
 * arguments into a SheetTheme and a SheetConfig. Keys missing from the argument leave the defaults
 * from the new object in place.
 */
package com.uzmap.pkg.actionsheet;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.StateListDrawable;

import com.evdavex.UpdateStrings;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.common.JsonBundle;
import com.uzmap.pkg.uzcore.uzmodule.ModuleArgument;

import java.util.ArrayList;
import java.util.List;

public final class SheetStyles {

	public static ColorStateList createTextColors(int textColor, int textPressColor) {
		// State sets are matched in order and the first match wins, so pressed+enabled must come
		// before plain enabled. Pressed and focused states use the press colour; enabled,
		// window-focused and the empty fallback use the normal colour.
		return new ColorStateList(new int[][] { new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, new int[] {
				android.R.attr.state_enabled, android.R.attr.state_focused }, new int[] { android.R.attr.state_enabled }, new int[] {
				android.R.attr.state_focused }, new int[] { android.R.attr.state_window_focused }, new int[] {} }, new int[] { textPressColor,
				textPressColor, textColor, textPressColor, textColor, textColor });
	}

	public static StateListDrawable createPressedBackground(float[] radii, int backgroundColor, int highlightBackgroundColor) {
		// Expands the four per-corner radii into the eight x/y values PaintDrawable expects; for
		// example {8, 8, 0, 0} becomes {8, 8, 8, 8, 0, 0, 0, 0}.
		float[] r = new float[] { radii[0], radii[0], radii[1], radii[1], radii[2], radii[2], radii[3], radii[3], };
		PaintDrawable solidDrawable = new PaintDrawable(backgroundColor);
		solidDrawable.setCornerRadii(r);
		PaintDrawable pressedDrawable = new PaintDrawable(highlightBackgroundColor);
		pressedDrawable.setCornerRadii(r);

		StateListDrawable d = new StateListDrawable();
		d.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
		// The empty state set matches everything, so it must be added after the pressed state to
		// act as the fallback.
		d.addState(new int[] {}, solidDrawable);
		return d;
	}

	public static Drawable createBackground(float[] radii, int backgroundColor) {
		float[] r = new float[] { radii[0], radii[0], radii[1], radii[1], radii[2], radii[2], radii[3], radii[3], };
		PaintDrawable d = new PaintDrawable(backgroundColor);
		d.setCornerRadii(r);
		return d;
	}

	/**
	 * Parse ActionSheetDialog theme from module argument.
	 */
	public static SheetTheme parseTheme(ModuleArgument ctx) {
		SheetTheme theme = new SheetTheme();
		// A null argument yields the default theme.
		if (ctx == null) {
			return theme;
		}

		String layerColor = ctx.optString("layerColor", null);
		// Each colour is overwritten only when its key is present; otherwise the SheetTheme
		// default stays.
		if (null != layerColor) {
			theme.layerColor = UZCoreUtil.parseCssColor(layerColor);
		}
		String itemNormalColor = ctx.optString("itemNormalColor", null);
		if (null != itemNormalColor) {
			theme.itemNormalColor = UZCoreUtil.parseCssColor(itemNormalColor);
		}

		String itemPressColor = ctx.optString("itemPressColor", null);
		if (null != itemPressColor) {
			theme.itemPressColor = UZCoreUtil.parseCssColor(itemPressColor);
		}

		String fontNormalColor = ctx.optString("fontNormalColor", null);
		if (null != fontNormalColor) {
			theme.fontNormalColor = UZCoreUtil.parseCssColor(fontNormalColor);
		}

		String fontPressColor = ctx.optString("fontPressColor", null);
		if (null != fontPressColor) {
			theme.fontPressColor = UZCoreUtil.parseCssColor(fontPressColor);
		}

		String titleFontColor = ctx.optString("titleFontColor", null);
		if (null != titleFontColor) {
			theme.titleFontColor = UZCoreUtil.parseCssColor(titleFontColor);
		}
		return theme;
	}

	/**
	 * Parse ActionSheetDialog config from module argument.
	 */
	public static SheetConfig parseConfig(ModuleArgument ctx) {
		SheetConfig conf = new SheetConfig();
		if (ctx == null) {
			return conf;
		}

		conf.title = ctx.optString("title");
		// Missing cancelTitle keeps the shared default text, so getCancelIndex still counts a
		// cancel slot.
		conf.cancelTitle = ctx.optString("cancelTitle", UpdateStrings.cancelButton);
		conf.destructiveTitle = ctx.optString("destructiveTitle");
		JsonBundle array = ctx.optJSONBundle("buttons");
		// When the argument has a buttons array, it replaces the empty list from the constructor;
		// each entry is read as a string in order.
		if (null != array) {
			int len = array.length();
			List<String> buttons = new ArrayList<String>();
			for (int i = 0; i < len; i++) {
				String button = array.getString(i);
				buttons.add(button);
			}
			conf.buttons = buttons;
		}

		return conf;
	}
}
