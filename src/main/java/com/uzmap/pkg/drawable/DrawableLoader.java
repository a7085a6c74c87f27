/*
 * Builds drawables from URLs and resource names. loadDrawable fetches an image synchronously at
 * screen size and wraps it in a top-aligned BitmapDrawable. loadResourceDrawable maps a resource
 * name to an id. Both fall back to PlainDrawable placeholders for empty input. The default-id
 * helpers compare against one shared constant, so callers can tell the placeholder id from a real
 * one.
 */
package com.uzmap.pkg.drawable;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;

import com.evdavex.app.cache.CachedImage;
import com.evdavex.app.cache.ImageManager;
import com.evdavex.app.cache.BitmapRequest;
import com.evdavex.app.cache.ImageUtils;
import android.graphics.drawable.BitmapDrawable;
import com.evdavex.app.config.Constants;
import com.evdavex.util.StringUtils;
import com.uzmap.pkg.device.DeviceUtil;
import com.uzmap.pkg.uzcore.ScreenInfo;
import com.uzmap.pkg.uzcore.SuperWebview;

public final class DrawableLoader {

	public static Drawable loadDrawable(String url, boolean resolver) {
		Drawable ret = null;
		if (!StringUtils.isEmpty(url)) {
			int width = ScreenInfo.getInstance().width;
			int height = ScreenInfo.getInstance().height;
			// In landscape the longer side becomes the width, so a 1080x1920 reading turns into a
			// 1920x1080 target before it is put on the request.
			if (ScreenInfo.isLandscape()) {
				int max = Math.max(width, height);
				int min = Math.min(width, height);
				width = max;
				height = min;
			}
			BitmapRequest request = BitmapRequest.forNoCache(url);
			request.width = width;
			request.height = height;
			request.cacheEnabled = false;
			CachedImage ci = ImageManager.loadImmediate(request);
			if (ci != null) {
				Resources r = null;
				// When resolver is false the Resources stay null, and BitmapDrawable then falls
				// back to the default density instead of using the web view context's density.
				if (resolver) {
					r = SuperWebview.getInstance().getContext().getResources();
				}
				if (ci.isStatic()) {
					ret = new BitmapDrawable(r, ci.getBitmap());
				}
				if (ci.isGif()) {
					ret = new BitmapDrawable(r, ImageUtils.decodeBitmap(ci
							.getBytes()));
				}
				// Setting a gravity other than FILL stops the bitmap from being stretched over the
				// drawable's bounds and aligns it to the top edge.
				if (ret != null) ((BitmapDrawable) ret).setGravity(Gravity.TOP);
			} else {
				// A failed load returns an empty placeholder only on Android N and later; on older
				// versions the caller gets null.
				if (DeviceUtil.sdkInt >= Build.VERSION_CODES.N) {
					ret = getEmptyDrawable(false);
				}
			}
		} else {
			ret = getEmptyDrawable(false);
		}

		return ret;
	}

	public static Drawable loadResourceDrawable(String url, boolean resolver) {
		Drawable ret = null;
		if (!StringUtils.isEmpty(url)) {
			// A non-empty string that is not a resource name yields null. A name with no matching
			// id (0) yields an empty drawable built with the caller's resolver flag.
			if (StringUtils.isResourceName(url)) {
				int id = StringUtils.getResourceId(url);
				if (id == 0) {
					ret = getEmptyDrawable(resolver);
				} else {
					ret = new PlainDrawable(id);
				}
			}
		} else {
			ret = getEmptyDrawable(false);
		}
		return ret;
	}

	public static Drawable getEmptyDrawable(boolean resolver) {
		return PlainDrawable.create(resolver);
	}

	public static int getDefaultId() {
		return Constants.DEFAULT_ID;
	}

	public static boolean isDefaultId(int id) {
		if (id == Constants.DEFAULT_ID) {
			return true;
		}
		return false;
	}

	public static Drawable fromId(int id) {
		return new PlainDrawable(id);
	}

}
