package com.evdavex.app.cache;

import com.evdavex.util.IoUtils;
import android.util.LruCache;
import com.evdavex.util.StringUtils;

import java.io.File;

/**
 * A singleton-scoped disk cache that stores downloaded resources as local files
 * and indexes them in an in-memory LRU structure for rapid key-based lookup.
 *
 * <p>On construction, the cache scans its cache directory on a background thread
 * to rebuild the in-memory index from existing files on startup.</p>
 *
 */
class DiskCache implements ImageLoader.CacheStore {

	/** Root path of the application's cache directory. */
	private String rootPath;

	/** Directory path where individual resource files are stored. */
	private String dirPath;

	/** In-memory LRU index mapping URL keys to cache entries. */
	private FileIndex index;

	/** Singleton instance, shared by all consumers within the process. */
	private static DiskCache instance;

	/**
	 * Creates a new disk cache rooted at the given directory path.
	 *
	 * <p>If a previous instance exists, its index is trimmed before the new
	 * instance is established.</p>
	 *
	 * @param rootPath the root cache directory path
	 */
	private DiskCache(String rootPath) {
		this.rootPath = rootPath;
		this.dirPath = new StringBuilder(new File(rootPath, "disk").getAbsolutePath())
				.append(File.separator)
				.toString();
		this.index = new FileIndex(rootPath);
		if (instance != null) {
			instance.trim(100L);
			instance = null;
		}
		instance = this;
	}

	/**
	 * Checks whether this instance is bound to the given root path.
	 *
	 * @param root the root cache directory path
	 * @return {@code true} if this instance's root matches
	 */
	private boolean isSameRoot(String root) {
		return rootPath.equals(root);
	}

	/**
	 * Returns the singleton instance of the disk cache for the given root path.
	 *
	 * <p>If an instance already exists with a different root, its index is
	 * trimmed and a new instance is created. If the root matches, the existing
	 * instance is returned.</p>
	 *
	 * @param root the root cache directory path
	 * @return the singleton disk cache instance
	 */
	static final synchronized DiskCache getInstance(String root) {
		if (instance != null) {
			if (instance.isSameRoot(root)) {
				return instance;
			}
			instance.trim(100L);
		}
		instance = new DiskCache(root);
		return instance;
	}

	@Override
	public CacheEntry get(String key) {
		return index.loadEntry(key);
	}

	@Override
	public void put(String key, CacheEntry response) {
		index.storeEntry(key, response);
	}

	@Override
	public String keyFor(String url) {
		return new StringBuilder(dirPath).append(IoUtils.objectToString(url)).toString();
	}

	@Override
	public void trim(long budget) {
		index.trimTo(budget);
	}

	/**
	 * Resolves the absolute file path for a thumbnail associated with a given
	 * cache entry file.
	 *
	 * <p>The thumbnail is stored under a {@code thumb/} subdirectory under the
	 * same parent directory as the main cached file.</p>
	 *
	 * @param file the main cached file entry
	 * @return a new {@link File} referencing the thumbnail location
	 */
	static File thumbFileOf(File file) {
		String fileName = file.getName();
		String parentPath = file.getParent();
		String thumbPath = new StringBuilder(String.valueOf(parentPath))
				.append("/thumb/")
				.append(fileName)
				.toString();
		return new File(thumbPath);
	}

	/**
	 * In-memory LRU index backing the disk cache.
	 *
	 * <p>Extends {@link LruCache} to track cached files in memory, counting
	 * each entry with a weight of one. On construction the index scans the
	 * existing cache directory on a background thread to pre-populate the map.</p>
	 *
	 */
	private class FileIndex extends LruCache<String, CacheEntry> {

		/** Flag indicating that the initial background scan is still running. */
		private boolean loading;

		/**
		 * Creates a file index with unbounded capacity.
		 *
		 * <p>A background thread is started to scan the existing cache directory
		 * and rebuild the index from files already present on disk.</p>
		 *
		 * @param start the root cache directory path
		 */
		private FileIndex(String start) {
			super(Integer.MAX_VALUE);
			startScan(start);
		}

		/**
		 * Sets the loading flag, indicating whether the background scan
		 * is in progress.
		 *
		 * @param start {@code true} while the startup scan is running
		 */
		private void setLoading(boolean start) {
			loading = start;
		}

		/**
		 * Checks whether the startup scan is still in progress.
		 *
		 * @return {@code true} if the background scan has not yet completed
		 */
		private boolean isLoading() {
			return loading;
		}

		/**
		 * Looks up a cache entry by URL key.
		 *
		 * <p>If the startup scan is still in progress, the entry is loaded
		 * directly from the filesystem. Otherwise it is retrieved from the
		 * in-memory LRU map.</p>
		 *
		 * @param key the resource URL to look up
		 * @return the cache entry, or {@code null} if not found
		 */
		private CacheEntry loadEntry(String key) {
			CacheEntry entry = null;
			if (key != null) {
				key = IoUtils.objectToString(key);
				if (isLoading()) {
					entry = readFile(key, new File(dirPath, key));
				} else {
					entry = get(key);
				}
			}
			return entry;
		}

		/**
		 * Stores a cache entry into the in-memory map under the given URL key.
		 *
		 * @param key the resource URL used as the map key
		 * @param entry the cache entry to store
		 */
		private CacheEntry storeEntry(String key, CacheEntry entry) {
			put(IoUtils.objectToString(key), entry);
			return entry;
		}

		/**
		 * Trims the in-memory index by evicting all entries and optionally
		 * starting a new background scan if the size budget is non-zero.
		 *
		 * @param size the size budget; if positive, a new scan is started
		 */
		private void trimTo(long size) {
			evictAll();
			if (size > 0L) {
				startScan(rootPath);
			}
		}

		@Override
		protected int sizeOf(String key, CacheEntry entry) {
			return entry == null ? 0 : entry.getSize();
		}

		/**
		 * Starts a background thread to scan the cache directory and
		 * populate the in-memory map from existing files.
		 *
		 * @param path the cache directory path to scan
		 */
		private void startScan(String path) {
			setLoading(true);
			new Thread() {
				@Override
				public void run() {
					scanDirectory();
					setLoading(false);
				}
			}.start();
		}

		/**
		 * Scans the cache directory, skipping subdirectories, and loads every
		 * file found into the in-memory map.
		 */
		private void scanDirectory() {
			File cacheDir = new File(dirPath);
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
				return;
			}
			final File[] fileList = cacheDir.listFiles();
			if (fileList == null || fileList.length == 0) {
				return;
			}
			for (final File file : fileList) {
				if (file.isDirectory()) {
					continue;
				}
				String fileName = file.getName();
				if (StringUtils.isEmpty(fileName)) {
					continue;
				}
				readFile(fileName, file);
			}
		}

		/**
		 * Reads a single cache file from disk, constructs a {@link CacheEntry},
		 * optionally resolving its thumbnail, and stores it in the in-memory map.
		 *
		 * @param key the already hashed map key
		 * @param file the file to read
		 * @return the constructed cache entry, or {@code null} if the file does not exist
		 */
		private synchronized CacheEntry readFile(String key, File file) {
			if (!file.exists()) {
				return null;
			}
			CacheEntry entry = new CacheEntry();
			entry.filePath = file.getAbsolutePath();
			entry.lastModified = file.lastModified();
			final File thumbFile = thumbFileOf(file);
			if (thumbFile.exists()) {
				entry.thumbPath = thumbFile.getAbsolutePath();
			}
			put(key, entry);
			return entry;
		}
	}
}
