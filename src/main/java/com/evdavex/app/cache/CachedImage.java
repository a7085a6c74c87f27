/*
 * Holds either a decoded Bitmap or raw GIF bytes, with the flag telling which, and reports the
 * memory the value takes for cache sizing.
 */
package com.evdavex.app.cache;

import android.graphics.Bitmap;

public class CachedImage {
	private int flags;
	private Object value;
	
	public CachedImage(int flags, Object object) {
		this.flags = flags;
		this.value = object;
	}
	
	public boolean isStatic() {
		// Any bit of 0x33 counts. The bytes flag 8 (binary 1000) shares no bit with 0x33 (binary
		// 110011), so byte images are never static.
		return (flags & 0x33) != 0;
	}
	
	public boolean isGif() {
		// This needs an exact match, unlike isStatic.
		return flags == 8;
	}
	
	public Bitmap getBitmap() {
		return isStatic() ? (Bitmap) value : null;
	}
	
	public byte[] getBytes() {
		return isGif() ? (byte[]) value : 	null;
	}
	
	//this is the memory size of this cache
	public int getSize() {
		if (value == null)
			return 0;
		return isStatic() ? ImageUtils.getByteCount(getBitmap()) : getBytes().length;
	}
	
	public static final CachedImage fromBitmap(Bitmap bitmap) {
		return create(0x33, bitmap);
	}
	
	public static final CachedImage fromBytes(byte[] data) {
		return create(8, data);
	}
	
	public static final CachedImage create(int flag, Object data) {
		return new CachedImage(flag, data);
	}
	
	@Override
	public String toString() {
		final StringBuilder buf = new StringBuilder(isStatic() ? "STATIC" : "GIF");
		return buf.append("[").append(getSize()).append("]").toString();
	}
}
