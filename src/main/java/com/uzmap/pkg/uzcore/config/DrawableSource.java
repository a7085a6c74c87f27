/*
 * Holds four URL strings and turns three of them into drawables through DrawableLoader, with
 * highlightUrl passed alongside non-resource URLs to UrlResolver.resolveValue. The main icon is
 * loaded as a state list and cached after the first non-null result. The fallback is cached the
 * same way, while the default drawable is loaded again on every call. Resource names go straight
 * to the resource loader, and other strings are resolved and loaded as paths.
 */
package com.uzmap.pkg.uzcore.config;

import android.graphics.drawable.Drawable;
import android.os.Build;

import com.evdavex.util.StringUtils;
import com.uzmap.pkg.device.DeviceUtil;
import com.uzmap.pkg.drawable.DrawableLoader;
import com.uzmap.pkg.uzcore.UrlResolver;

final class DrawableSource {

	private String iconUrl;

	private String fallbackUrl;

	private String defaultUrl;

	private String highlightUrl;

	final void setHighlightUrl(String url) {
		this.highlightUrl = url;
	}

	final void setIconUrl(String url) {
		this.iconUrl = url;
	}

	final void setFallbackUrl(String url) {
		this.fallbackUrl = url;
	}

	final void setDefaultUrl(String url) {
		this.defaultUrl = url;
	}

	private Drawable icon;

	private Drawable fallback;

	final Drawable getDrawable() {
		if (icon != null) {
			return icon;
		}
		// A null result is not kept, so the next call tries the load again.
		icon = loadDrawable(iconUrl, true);
		if (icon == null) {
			// A loader default replaces a failed icon load only when DeviceUtil.sdkInt is at
			// least 24.
			if (DeviceUtil.sdkInt >= Build.VERSION_CODES.N) {
				icon = DrawableLoader.getEmptyDrawable(true);
			}
		}
		return icon;
	}

	final Drawable getFallbackDrawable() {
		if (fallback != null) {
			return fallback;
		}
		// A null result is not cached, so a later call retries the load.
		fallback = resolveDrawable(fallbackUrl);
		return fallback;
	}

	final Drawable getDefaultDrawable() {
		// Not cached: each call resolves and loads again.
		return resolveDrawable(defaultUrl);
	}

	private Drawable resolveDrawable(String url) {
		// An empty URL gives null unless DeviceUtil.sdkInt is at least 24.
		if (StringUtils.isEmpty(url)) {
			if (DeviceUtil.sdkInt >= Build.VERSION_CODES.N) {
				return DrawableLoader.getEmptyDrawable(false);
			} else {
				return null;
			}
		} else {
			Drawable d = loadDrawable(url, false);
			if (d == null) {
				if (DeviceUtil.sdkInt >= Build.VERSION_CODES.N) {
					return DrawableLoader.getEmptyDrawable(false);
				}
			}
			return d;
		}
	}

	/**
	 * Resource names go to the resource loader; any other non-empty string is first resolved
	 * together with highlightUrl and then loaded as a path.
	 */
	private Drawable loadDrawable(String icon, boolean isStateList) {
		if (!StringUtils.isEmpty(icon)) {
			if (StringUtils.isResourceName(icon)) {
				return DrawableLoader.loadResourceDrawable(icon, isStateList);
			} else {
				String path = UrlResolver.resolveValue(highlightUrl, icon);
				return DrawableLoader.loadDrawable(path, isStateList);
			}
		} else {
			// An empty URL returns the loader default whatever DeviceUtil.sdkInt is.
			return DrawableLoader.getEmptyDrawable(isStateList);
		}
	}

}
