package com.evdavex.app.cache;

/**
 * Simple value object encapsulating the parameters used by
 * {@link ImageLoader} to fetch an image. Carries the URL,
 * whether disk caching is enabled, and the request priority.
 *
 */
public class ImageRequest {

	/** The URL of the resource to load. */
	public final String url;

	/** Whether to use the disk cache for this request. */
	public boolean useDiskCache = true;

	/** Request priority value. */
	public int priority = 1;

	/** Optional tag for this request. */
	public String tag;

	/**
	 * Creates a new image request with the given URL.
	 *
	 * @param url the resource URL
	 */
	public ImageRequest(String url) {
		this.url = url;
	}

	/**
	 * Factory method that creates a fully configured image request.
	 *
	 * @param url the resource URL
	 * @param useDiskCache whether to enable disk caching
	 * @param priority the request priority value
	 * @return a new image request with the specified parameters
	 */
	public static ImageRequest create(String url, boolean useDiskCache, int priority) {
		ImageRequest request = new ImageRequest(url);
		request.useDiskCache = useDiskCache;
		request.priority = priority;
		return request;
	}

	/**
	 * Factory method that creates a default image request with no disk cache
	 * and priority 1.
	 *
	 * @param url the resource URL
	 * @return a new image request with default settings
	 */
	public static ImageRequest createDefault(String url) {
		ImageRequest options = new ImageRequest(url);
		options.useDiskCache = false;
		options.priority = 1;
		return options;
	}

	/**
	 * Converts an {@link BitmapRequest} options object into an
	 * {@link ImageRequest}, preserving disk-cache preference and priority.
	 *
	 * @param options the options to convert
	 * @return an {@link ImageRequest} populated from the given options
	 */
	public static ImageRequest fromOptions(BitmapRequest options) {
		ImageRequest rq = new ImageRequest(options.url);
		rq.useDiskCache = options.cacheEnabled;
		rq.priority = options.attempts;
		return rq;
	}
}
