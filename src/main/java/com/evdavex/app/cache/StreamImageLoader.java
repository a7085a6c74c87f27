/*
 * Reads a whole resource opened by IoUtils.openStream into memory and turns it into a CachedImage:
 * GIF bytes, recognized by their header, stay raw, while other data is decoded into a bitmap.
 * Unlike ImageUtils.loadImage it caches nothing. Any failure logs a warning and returns null, and
 * the stream is closed in every case.
 */
package com.evdavex.app.cache;

import android.graphics.Bitmap;

import com.evdavex.util.IoUtils;
import com.evdavex.util.StringUtils;
import com.uzmap.pkg.debug.LogUtils;

import java.io.Closeable;
import java.io.InputStream;

class StreamImageLoader {

	static final CachedImage loadFromStream(String input) {
		if (StringUtils.isEmpty((CharSequence) input)) {
			return null;
		}
		InputStream stream = null;
		try {
			stream = IoUtils.openStream(input);
			if (stream == null) {
				return null;
			}
			byte[] pixels = IoUtils.streamToBytes(stream);
			if (ImageUtils.isGif(pixels)) {
				return CachedImage.fromBytes(pixels);
			}
			Bitmap bitmap = ImageUtils.decodeBitmap(pixels);
			if (bitmap == null) {
				return null;
			}
			return CachedImage.fromBitmap(bitmap);
		} catch (Exception e) {
			LogUtils.logWarn("getImage: " + input + " not found!");
		} finally {
			IoUtils.closeQuietly((Closeable) stream);
		}
		return null;
	}
}
