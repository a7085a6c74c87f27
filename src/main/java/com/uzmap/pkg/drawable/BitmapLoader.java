/*
 * Synchronously loads an image source through the shared image manager and returns it as a Bitmap
 * or a BitmapDrawable. loadDrawable wraps loadBitmap, which builds a no-cache request and passes
 * it to decodeBitmap. setCacheSize only forwards a limit to the manager's default instance.
 */
package com.uzmap.pkg.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.evdavex.app.cache.CachedImage;
import com.evdavex.app.cache.ImageManager;
import com.evdavex.app.cache.BitmapRequest;
import com.evdavex.app.cache.ImageUtils;
import android.graphics.drawable.BitmapDrawable;

public class BitmapLoader {

	public static final void setCacheSize(long size) {
		ImageManager.getDefault().setMaxSize(size);
	}

	public static final Drawable loadDrawable(String src, Context context) {
		Drawable ret = null;
		Bitmap bm = loadBitmap(src);
		// A source that yields no bitmap gives a null drawable, not an empty one.
		if (bm != null) {
			ret = new BitmapDrawable(context.getResources(), bm);
		}
		return ret;
	}

	public static Bitmap loadBitmap(String src) {
		BitmapRequest request = BitmapRequest.forNoCache(src);
		return decodeBitmap(request);
	}

	/**
	 * Static images hand back their bitmap directly, while GIFs are decoded from their raw bytes
	 * into one Bitmap frame; a null result or any other kind of image yields null.
	 */
	public static Bitmap decodeBitmap(BitmapRequest request) {
		Bitmap loadedImage = null;
		CachedImage ci = ImageManager.loadImmediate(request);

		if (ci != null) {
			if (ci.isStatic()) {
				loadedImage = ci.getBitmap();
				return loadedImage;
			}
			if (ci.isGif()) {
				loadedImage = ImageUtils.decodeBitmap(ci.getBytes());
				return loadedImage;
			}
		}
		return loadedImage;
	}
}
