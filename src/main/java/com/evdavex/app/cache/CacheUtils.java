package com.evdavex.app.cache;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.evdavex.util.IoUtils;

import java.io.File;
import java.util.Map;

/**
 * Shared constants and utilities used across the cache subsystem.
 *
 */
class CacheUtils {

	/**
	 * Resolves the image cache directory path within the application's cache folder.
	 *
	 * @param context the Android context used to locate the cache directory
	 * @return the absolute path of the image cache directory, ending with a separator
	 */
	static final String getImageDir(Context context) {
		return new StringBuilder(String.valueOf(IoUtils.getCacheDirPath(context)))
				.append("image")
				.append(File.separator)
				.toString();
	}

	/**
	 * Resolves the general cache directory path for the application.
	 *
	 * @param context the Android context used to locate the cache directory
	 * @return the absolute path of the application's cache directory
	 */
	static final String getCacheDir(Context context) {
		return IoUtils.getCacheDirPath(context);
	}

	/**
	 * Builds and starts a request queue over the given stack, as Volley.newRequestQueue does, but
	 * with its HTTP cache (a DiskBasedCache) in the given directory.
	 *
	 * @param stack the HTTP stack the queue's network runs on
	 * @param dir the directory of the cache
	 * @return the started queue
	 */
	static RequestQueue newRequestQueue(BaseHttpStack stack, String dir) {
		RequestQueue queue = new RequestQueue(new DiskBasedCache(new File(dir)), new BasicNetwork(stack));
		queue.start();
		return queue;
	}

	/**
	 * Builds a deterministic cache key from an {@link BitmapRequest}.
	 *
	 * <p>The key format is: {@code [width,height,cacheEnabled]url}
	 * where width and height are zero-padded to 4 digits.</p>
	 *
	 * @param request the image request to derive the key from
	 * @return the built cache key string
	 */
	static String buildKey(BitmapRequest request) {
		StringBuilder key = new StringBuilder(request.url.length() + 12);
		key.append("[")
			.append(zeroPad(request.width))
			.append(",")
			.append(zeroPad(request.height))
			.append(",")
			.append(request.cacheEnabled ? 1 : 0)
			.append("]")
			.append(request.url);
		return key.toString();
	}

	/**
	 * The Content-Type of a response without its parameters ("image/gif; x=y" gives "image/gif"),
	 * which Volley's HttpHeaderParser does not give.
	 *
	 * @param headers the response headers
	 * @return the MIME type, or null when absent
	 */
	static String parseContentType(Map<String, String> headers) {
		String type = headers != null ? headers.get(HttpHeaderParser.HEADER_CONTENT_TYPE) : null;
		if (type == null) {
			return null;
		}
		int semi = type.indexOf(';');
		return (semi >= 0 ? type.substring(0, semi) : type).trim();
	}

	/**
	 * Zero-pads an integer to 4 digits.
	 *
	 * @param value the integer to pad
	 * @return the zero-padded string representation
	 */
	private static String zeroPad(int value) {
		String str = String.valueOf(value);
		int len = str.length();
		for (int i = 4; i > len; i--) {
			str = new StringBuilder("0").append(str).toString();
		}
		return str;
	}
}
