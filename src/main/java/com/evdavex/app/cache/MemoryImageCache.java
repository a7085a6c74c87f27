/*
 * Size-bounded LRU store of CachedImage values by string key, with one lazily created instance
 * built from the image directory. When the config is disabled no LruCache is made, so every get
 * returns null and every put does nothing.
 */
package com.evdavex.app.cache;

import android.content.Context;

import com.android.volley.Cache;
import android.util.LruCache;

public class MemoryImageCache implements MemoryImageLoader.ImageCacheStore {
	static MemoryImageCache sInstance;
	private LruCache<String, CachedImage> memoryCache;
	private Cache diskCache;

	public static MemoryImageCache getInstance(Context context) {
		if (sInstance == null) {
			final String dir = CacheUtils.getImageDir(context);
			sInstance = MemoryImageCache.create(context, dir);
		}
		return sInstance;
	}

	public static MemoryImageCache create(Context context, String dir) {
		return new MemoryImageCache(context, dir);
	}

	private MemoryImageCache(Context context, CacheConfig config) {
		initMemoryCache(context, config);
	}

	private MemoryImageCache(Context context, String dir) {
		this(context, new CacheConfig.DefaultCacheConfig(context, dir));
	}

	@Override
	public CachedImage get(String key, BitmapRequest request) {
		// The request argument is not used; lookup is by key alone.
		final CachedImage cached = getCached(key);
		if (cached != null)
			return cached;
		return null;
	}

	@Override
	public void put(String key, CachedImage value) {
		// An existing value under the key is kept and the new one is dropped.
		if (memoryCache != null && memoryCache.get(key) == null) {
			memoryCache.put(key, value);
		}
	}
	
	public final CachedImage getCached(String url) {
		if (memoryCache != null)
			return memoryCache.get(url);
		return null;
	}
	
	final void setDiskCache(Cache cache) {
		this.diskCache = cache;
	}

	private void initMemoryCache(Context context, CacheConfig config) {
		if (config.enabled)
			memoryCache = new LruCache<String, CachedImage>(config.maxSize) {
				@Override
				protected void entryRemoved(boolean evicted, String key, CachedImage oldValue, CachedImage newValue) {
				}

				@Override
				protected int sizeOf(String key, CachedImage value) {
					// Weighing by getSize makes maxSize a limit on image memory, in the units
					// getSize returns, rather than a count of entries.
					return MemoryImageCache.sizeOf(value);
				}
			};
	}

	private static int sizeOf(CachedImage value) {
		return value.getSize();
	}
}
