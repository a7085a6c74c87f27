/*
 * Looks up the app's packaged drawables by name (splash background, pull-to-refresh arrow, icon)
 * and loads them with the API the running platform offers. The arrow and splash getters pass the
 * id through isValidColor first and otherwise fall back to a default drawable or null.
 */
package com.uzmap.pkg.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.evdavex.app.web.WebResources;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

public final class ResourceDrawables {

	/**
	 * True only when the value is not 0xFFFFFFFF and both its top byte and its third byte are
	 * nonzero; 0x7F020001 passes, 0x7F000001 fails, and 0 fails.
	 */
	public static boolean isValidColor(final int color) {
		return color != 0xFFFFFFFF && (color & 0xFF000000) != 0
				&& (color & 0xFF0000) != 0;
	}

	public static Drawable getDrawable(Context ctx, int id) {
		// Context.getDrawable exists from Lollipop on; earlier versions go through Resources.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return ctx.getDrawable(id);
		}
		return ctx.getResources().getDrawable(id);
	}

	public static int getSplashBgId() {
		return UZResourcesIDFinder.getResDrawableID("uz_splash_bg");
	}
	
	public static int getRefreshArrowId() {
        return UZResourcesIDFinder.getResDrawableID("uz_pull_down_refresh_arrow");
    }

	public static int getIconId() {
		return UZResourcesIDFinder.getResDrawableID("uz_icon");
	}

	public static Drawable getRefreshArrow(Context ctx) {
        int resId = getRefreshArrowId();
        if (isValidColor(resId)) {
            return getDrawable(ctx, resId);
        }
        return WebResources.getDefaultDrawable();
	}

	public static Drawable getSplashBg(Context ctx) {
		int resId = getSplashBgId();
		if (isValidColor(resId)) {
			return getDrawable(ctx, resId);
		}
		return null;
	}

}
