/*
 * Converts between px, dp, screen percentages and font units using the system display metrics
 * captured once when the class loads; the fields are static final, so later display changes are
 * not reflected.
 */
package com.dorrobex.patch;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.dorrobex.a.style.CssValue;
import com.dorrobex.style.parser.FontInfo;

/**
 * 同屏分辨率转换
 */
public class ScreenMetrics {

	public static final DisplayMetrics displayMetrics = Resources.getSystem()
			.getDisplayMetrics();
	// 设备密度系数
	public static final float density = displayMetrics.density;
	// 实际屏幕宽度
	public static final int screenWidth = displayMetrics.widthPixels;
	// 实际屏幕高度
	public static final int screenHeight = displayMetrics.heightPixels;

	// page width based on 100%
	public static final float widthScale = screenWidth / 100f;
	// page height based on 100%
	public static final float heightScale = screenHeight / 100f;

	public static int defaultFontSize = (int) (density * 1.5f);

	// 页面宽 750 对比手机宽 screenWidth 的比例
	static final float baseScale = screenWidth / 750f;

	public static float pxToDpFloat(float px) {
		return px / density;
	}

	public static int pxToDp(int px) {
		// Adding 0.49 before rounding rounds up almost every fraction: 4 px at density 3 gives
		// 1.33 + 0.49 = 1.82, rounded to 2.
		return Math.round((px / density + 0.49f));
	}

	public static int dpToPxInt(int dp) {
		// Truncates: 5 dp at density 1.5 is 7.5 px, giving 7.
		return (int) (dp * density);
	}

	public static float dpToPxFloat(float dp) {
		return dp * density;
	}

	// 单位: 3 按屏幕高度百分比, 2 按屏幕宽度百分比, 4 字体单位
	public static float toPx(CssValue number) {
		float value = number.floatValue();
		int type = number.getUnit();
		if (type == 3) {
			return heightToPx(value);
		} else if (type == 2) {
			return widthToPx(value);
		} else if (type == 4) {
			return dpToPxFloat(FontInfo.toPixels(value));
		}
		return dpToPxFloat(value);
	}

	public static float toDp(CssValue number) {
		float value = number.floatValue();
		int type = number.getUnit();
		if (type == 3) {
			return pxToDpFloat(heightToPx(value));
		} else if (type == 2) {
			return pxToDpFloat(widthToPx(value));
		} else if (type == 4) {
			return FontInfo.toPixels(value);
		}
		return value;
	}

	// 宽度 1%单位 等于多少屏幕宽
	private static float widthToPx(float value) {
		return widthScale * value;
	}

	// 高度 1%单位 等于多少屏幕高
	private static float heightToPx(float value) {
		return heightScale * value;
	}

}
