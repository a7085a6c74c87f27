/*
 * Static helpers for looking up drawables by name, reading theme attributes and parsing colours.
 * getPullDownArrowDrawable resolves a drawable by name and falls back to FallbackDrawable.create()
 * when the id fails the isValidColor test. The theme helpers resolve an attribute through the
 * current theme and read the first entry of a styled TypedArray.
 */
package com.dorrobex.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;

import com.dorrobex.a.style.ColorFormatException;
import com.dorrobex.a.style.ColorUtils;
import com.evdavex.common.web.FallbackDrawable;

public class ResourceUtils {

	public static boolean isValidColor(int color) {
		// Rejects -1 and any value whose top byte or third byte is zero; e.g. 0xFF330000 passes,
		// while 0x00FF0000 and 0xFF00FFFF fail.
		return color != -1 && (color & 0xff000000) != 0 && (color & 0x00ff0000) != 0;
	}

	public static Drawable getDrawableCompat(Context context, int resId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return context.getDrawable(resId);
		} else {
			return context.getResources().getDrawable(resId);
		}
	}

	public static int resolveDrawableId(Context context, String name) {
		// getIdentifier returns 0 when the app's package has no drawable of that name.
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	public static int getPullDownArrowId(Context context) {
		return resolveDrawableId(context, "uz_pull_down_refresh_arrow");
	}

	public static Drawable getPullDownArrowDrawable(Context context) {
		final int resId = getPullDownArrowId(context);
		if (ResourceUtils.isValidColor(resId)) {
			return getDrawableCompat(context, resId);
		} else {
			return FallbackDrawable.create();
		}
	}

	public static Integer parseColorOrNull(String color) {
		try {
			return ColorUtils.parseColor(color);
		} catch (ColorFormatException e) {
			return null;
		}
	}

	public static int resolveThemeResourceId(Context context, int attr) {
		TypedValue outValue = new TypedValue();
		context.getTheme().resolveAttribute(attr, outValue, true);
		return outValue.resourceId;
	}

	public static int resolveThemeColor(Context context, int attr) {
		TypedValue typedValue = new TypedValue();
		context.getTheme().resolveAttribute(attr, typedValue, true);
		TypedArray array = context.obtainStyledAttributes(typedValue.data, new int[] { attr });
		// -1 comes back when the attribute holds no colour.
		int color = array.getColor(0, -1);
		// The TypedArray must be recycled after use.
		array.recycle();
		return color;
	}

	public static int resolveStyledResourceId(Context context, int styleAttr, int resIdIndex) {
		TypedArray a = context.obtainStyledAttributes(resolveThemeResourceId(context, styleAttr), new int[] { resIdIndex });
		int backgroundResId = a.getResourceId(0, 0);
		a.recycle();
		return backgroundResId;
	}
}
