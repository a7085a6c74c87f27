package com.evdavex.app.cache;

import com.evdavex.util.StringUtils;

import java.io.File;

/**
 * Represents a cached resource entry containing the URL key, absolute file path,
 * and optional thumbnail path for image entries.
 *
 */
public class CacheEntry {

	/** The resource URL that serves as the cache key. */
	public String key;

	/** Absolute file path of the cached resource on disk. */
	public String filePath;

	/** Absolute file path of the thumbnail, or {@code null} if not applicable. */
	public String thumbPath;

	/** Timestamp of the last modification in epoch milliseconds. */
	public long lastModified;

	/**
	 * Checks whether this cache entry contains a thumbnail path.
	 *
	 * @return {@code true} if a thumbnail path is set
	 */
	public final boolean hasThumbnail() {
		return !StringUtils.isEmpty(thumbPath);
	}

	/**
	 * Checks whether the cached file still exists on disk.
	 *
	 * @return {@code true} if the file is present on the filesystem
	 */
	public final boolean fileExists() {
		try {
			return filePath != null && new File(filePath).exists();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returns a normalized size value used for LRU eviction accounting.
	 *
	 * @return always {@code 1} — used as a count-based size metric
	 */
	public final int getSize() {
		return 1;
	}
}
