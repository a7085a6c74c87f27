package com.uzmap.pkg.device;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;

import com.evdavex.content.sensor.ScreenUtils;
import com.uzmap.pkg.uzcore.ScreenInfo;
import com.uzmap.pkg.uzcore.external.JsonBuilder;

public class StatusBarHelper {

	/**
	 * Only a positive height is cached, so a zero result is recomputed on each call. On API 28+
	 * the top cutout inset wins over the ScreenUtils value.
	 */
	public static int getStatusBarHeight(Context context) {
		if (cachedStatusBarHeight > 0) {
			return cachedStatusBarHeight;
		}
		int height = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			height = CutoutHelper.getCutoutTopHeight(context);
		}
		if (height == 0) {
			height = ScreenUtils.getStatusBarHeight(context);
		}
		return (cachedStatusBarHeight = height);
	} 

	/**
	 * Built once and cached, and the same builder is handed to every caller. All values are
	 * converted from px to dp.
	 */
	public static JsonBuilder getStatusBarInfo(Context context) {
		if (cachedRectInfo != null) {
			return cachedRectInfo;
		}
		cachedRectInfo = new JsonBuilder();
		Rect rect = getCutoutRect(context);
		if (rect == null) {
			rect = new Rect();
			rect.top = ScreenUtils.getStatusBarHeight(context);
		}
		cachedRectInfo.put("top", ScreenInfo.pxToDp(rect.top));
		cachedRectInfo.put("left", ScreenInfo.pxToDp(rect.left));
		cachedRectInfo.put("right", ScreenInfo.pxToDp(rect.right));
		cachedRectInfo.put("bottom", ScreenInfo.pxToDp(rect.bottom));
		cachedRectInfo.put("width", ScreenInfo.pxToDp(rect.right - rect.left));
		cachedRectInfo.put("height", ScreenInfo.pxToDp(rect.bottom - rect.top));
		return cachedRectInfo;
	}

	/**
	 * Below API 28 DisplayCutout does not exist, so callers fall back to the plain status bar
	 * height.
	 */
	public static Rect getCutoutRect(Context context) {
		if (Build.VERSION.SDK_INT < 28) {
			return null;
		}
		return CutoutHelper.getCutoutRect(context);
	}

	static int cachedStatusBarHeight = 0;

	static JsonBuilder cachedRectInfo = null;
}
