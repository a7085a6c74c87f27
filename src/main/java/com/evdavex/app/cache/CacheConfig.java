/*
 * Settings for the image memory cache; the default subclass replaces the 2 MB size with one eighth
 * of the heap limit.
 */
package com.evdavex.app.cache;

import android.content.Context;

abstract class CacheConfig {
	static final int defaultMemoryCacheSize;
	static {
		// maxMemory is in bytes, so a 256 MB heap limit gives 33554432.
		defaultMemoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
	}
	
	public String cacheDir;
	public int    maxSize = 1024*1024 * 2;
	public boolean enabled = true;
	public int diskMode = 0;
	
	static class DefaultCacheConfig extends CacheConfig {
		public DefaultCacheConfig(Context context, String cacheDir) {
			this.cacheDir = cacheDir;
			maxSize = defaultMemoryCacheSize;
		}
		
	}
}
