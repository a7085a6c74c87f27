/*
 * Reads the display cutout of an Activity window and turns its safe insets into a top height or an
 * inset Rect, both built on getDisplayCutout.
 */
package com.uzmap.pkg.device;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

class CutoutHelper {
	
	public static int getCutoutTopHeight(Context context) {
		final DisplayCutout cutout = getDisplayCutout(context);
		if (cutout == null) {
			return 0;
		}
		if (cutout.getSafeInsetTop() > 0) {
			return cutout.getSafeInsetTop();
		}
		return 0;
	}

	public static Rect getCutoutRect(Context context) {
		final DisplayCutout cutout = getDisplayCutout(context);
		if (cutout == null) {
			return null;
		}
		if (cutout.getSafeInsetTop() > 0) {
			// Each Rect side holds that edge's safe inset width, not the cutout's bounds.
			return new Rect(
					cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(),
					cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
		}
		return null;
	}

	public static DisplayCutout getDisplayCutout(Context context) {
		// A non-Activity context fails the cast and, like a window with no insets yet, yields
		// null.
		try {
			View decor = ((Activity) context).getWindow().getDecorView();
			if (decor == null) {
				return null;
			}
			WindowInsets insets = decor.getRootWindowInsets();
			if (insets == null) {
				return null;
			}
			return insets.getDisplayCutout();
		} catch (Exception e) {
			return null;
		}
	}
}
