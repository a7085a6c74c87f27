/*
 * Asynchronous image source: load reports through onLoaded or onFailed, and getMaxWidth bounds
 * image widths.
 */
package com.dorrobex.layout.richtext.html;

import android.graphics.drawable.Drawable;

interface ImageLoader {
	
	public interface ImageCallback {

		public void onLoaded(Drawable drawable);
		
		public void onFailed();
		
	}
	
	void load(String path, ImageCallback callback);

	int getMaxWidth();
}
