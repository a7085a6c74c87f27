/*
 * Returns a file's bytes by path, using the compressed cache singleton when legacy is set and the
 * plain one otherwise; with useCache set, a cached copy is tried first.
 */
package com.uzmap.pkg.uzcore.webview;

import com.uzmap.pkg.uzcore.cache.ByteCache;
import com.uzmap.pkg.uzcore.cache.CompressedByteCache;

public class ByteCacheLoader {
	public static byte[] loadBytes(String path, boolean legacy,
			boolean useCache) {
		byte[] bytes = null;
		if (legacy) {
			if (useCache) {
				CompressedByteCache cbc = CompressedByteCache.getInstance();
				bytes = cbc.fetch(path);
			}
			// Runs when caching is off or the fetch found nothing; if the load also gives null,
			// null is returned.
			if (bytes == null) {
				CompressedByteCache cbc = CompressedByteCache.getInstance();
				bytes = cbc.loadCompressed(path);
			}
		} else {
			if (useCache) {
				ByteCache bc = ByteCache.getInstance();
				bytes = bc.fetch(path);
			}
			if (bytes == null) {
				ByteCache bc = ByteCache.getInstance();
				bytes = bc.loadAndCache(path);
			}
		}

		return bytes;
	}
}
