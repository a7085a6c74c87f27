/*
 * Mutable options for one image load: source url, target size and shape, bitmap config, whether
 * the memory cache may be used, and an attempt count. copy() duplicates every field into a new
 * object, so later edits to either side stay apart.
 */
package com.evdavex.app.cache;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.evdavex.util.PathUtil;

public class BitmapRequest {
	public String url;
	public int width;
	public int height;
	public float aspectRatio;
	public ImageView.ScaleType scaleType;
	public Bitmap.Config config;
	public boolean cacheEnabled = true;
	public int attempts = 1;

	public BitmapRequest(String url) {
		this.url = url;
	}
	
	public boolean hasSize() {
		// Both sides must be positive: width 200 with height 0 counts as no size.
		return width > 0 && height > 0;
	}
	
	public boolean isLocalUrl() {
		return PathUtil.isLocal(url);
	}
	
	public boolean isHttpUrl() {
		return PathUtil.isHttp(url);
	}
	
	public BitmapRequest copy() {
		BitmapRequest copy = of(url);
		copy.url = url;
		copy.width = width;
		copy.height = height;
		copy.attempts = attempts;
		copy.aspectRatio = aspectRatio;
		copy.scaleType = scaleType;
		copy.cacheEnabled = cacheEnabled;
		copy.config = config;
		return copy;
	}
	
	public static BitmapRequest forNoCache(String url) {
		BitmapRequest copy = new BitmapRequest(url);
		copy.cacheEnabled = false;
		return copy;
	}
	
	public static BitmapRequest of(String url) {
		return new BitmapRequest(url);
	}
}
