/*
 * Wraps a GifDrawable decoded from bytes, converting its intrinsic size from dp to pixels with
 * ImageUtils.dpToPx and carrying a name that toString returns. create returns null instead of
 * throwing when the bytes cannot be decoded.
 */
package com.evdavex.app.cache;

import com.dorrobex.third.gif.GifDrawable;

import java.io.IOException;

public class NamedGifDrawable extends GifDrawable {
	
	private final String name;

	public NamedGifDrawable(byte[] pixels, String name) throws IOException {
		super(pixels);
		this.name = name;
	}
	
	@Override
	public int getIntrinsicHeight() {
		return ImageUtils.dpToPx(super.getIntrinsicHeight());
	}
	
	@Override
	public int getIntrinsicWidth() {
		return ImageUtils.dpToPx(super.getIntrinsicWidth());
	}

	public static NamedGifDrawable create(byte[] pixels, String name) {
		try {
			return new NamedGifDrawable(pixels, name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public String toString() {
		return name != null ? name : "empty gif";
	}
}
