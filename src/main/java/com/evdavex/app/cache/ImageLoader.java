package com.evdavex.app.cache;

import android.content.Context;
import android.os.Handler;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.evdavex.util.IoUtils;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The central image-loading manager that coordinates remote image fetching,
 * disk caching, and deferred callback delivery.
 *
 * <p>Multiple concurrent requests for the same URL are coalesced into a single
 * network fetch, so that all registered {@link ImageTarget} callbacks are
 * fired only after the file has been downloaded and its thumbnail created.</p>
 *
 */
class ImageLoader implements HandlerHolder {

	/** Disk-backed cache store for persisting downloaded images. */
	private final CacheStore diskCache;

	/** Request queue used to dispatch network image-download requests. */
	private final RequestQueue queue;

	/**
	 * Tracks images that have finished downloading but have not yet had their
	 * listeners invoked, keyed by cache key. The runnable clears this map.
	 */
	private final ConcurrentHashMap<String, PendingRequest> finished;

	/** All pending network requests that have not yet completed, keyed by cache key. */
	private final ConcurrentHashMap<String, PendingRequest> pending;

	/** Handler bound to the loader's thread. */
	private final Handler handler;

	/**
	 * Scheduled runnable that fires once to deliver all finished-image callbacks
	 * on the handler thread. Posted when the first download completes and cleared
	 * after the runnable runs.
	 */
	private Runnable dispatchTask;

	/**
	 * Constructs a new image loader.
	 *
	 * @param queue the request queue used to dispatch network fetches
	 * @param handler the handler bound to the loader's thread
	 * @param diskCache the disk cache for persisting downloaded images
	 */
	ImageLoader(RequestQueue queue, Handler handler, CacheStore diskCache) {
		this.pending = new ConcurrentHashMap<String, PendingRequest>();
		this.finished = new ConcurrentHashMap<String, PendingRequest>();
		this.queue = queue;
		this.diskCache = diskCache;
		this.handler = handler;
	}

	/**
	 * Retrieves a cached image entry from the disk cache for the given request.
	 *
	 * @param request the image request to look up in the cache
	 * @return the cached entry, or {@code null} if not present
	 */
	public CacheEntry getCached(ImageRequest request) {
		String uri = request.url;
		return diskCache.get(uri);
	}

	/**
	 * Trims the disk cache.
	 *
	 * @param size if positive, the disk directory is rescanned after clearing
	 */
	public final void trimCache(long size) {
		diskCache.trim(size);
	}

	/**
	 * Returns the handler bound to this loader's thread.
	 *
	 * @return the handler
	 */
	@Override
	public Handler getHandler() {
		return handler;
	}

	/**
	 * Returns the request queue used to dispatch network fetches.
	 *
	 * @return the dispatcher
	 */
	@Override
	public RequestQueue getDispatcher() {
		return queue;
	}

	/**
	 * Submits an image load request.
	 *
	 * <p>If the image is already present in the disk cache, the callback is
	 * invoked immediately and a pre-resolved {@link ImageTarget} is returned.
	 * Otherwise the request is coalesced with any in-flight request for the
	 * same URL key, or a new network fetch is initiated.</p>
	 *
	 * @param request an {@link ImageRequest} object specifying the image request parameters
	 * @param callback the callback invoked when the image is ready or on error
	 * @return the {@link ImageTarget} holding the result or a pending request marker
	 */
	public ImageTarget load(ImageRequest request, ImageCallback callback) {
		CacheEntry entry = diskCache.get(request.url);

        if (entry != null && entry.fileExists()) {
            ImageTarget target = new ImageTarget(entry, request.url, null, null);
            callback.onImageReady(target, true);
            return target;
        }

        String key = keyOf(request);

        entry = null;
        ImageTarget target = new ImageTarget(entry, request.url, key, callback);
        // Check to see if a request is already in-flight or awaiting dispatch.
        PendingRequest pendingRequest = pending.get(key);
        if (pendingRequest == null) {
            pendingRequest = finished.get(key);
        }
        if (pendingRequest != null) {
            // The request is in flight. Add to same list
            pendingRequest.addTarget(target);
            return target;
        }
        // There really isn't an existing request, so create a new one.
        NetworkRequest newRequest = createNetworkRequest(request, key);
        queue.add(newRequest);
		pending.put(key, new PendingRequest(newRequest, target));
		return target;
	}

    /**
     * Create a network request for an image url.
     *
     * @param request      image url represented by Request object
     * @param cacheKey The key used for caching the image.
     * @return A network request for the url.
     */
    private NetworkRequest createNetworkRequest(final ImageRequest request,
            final String cacheKey) {
        return new NetworkRequest(request.url, new Response.Listener<NetworkRequest.NetworkResponse>() {
            @Override
            public void onResponse(NetworkRequest.NetworkResponse response) {
                onFileDownloaded(request.url, cacheKey, response.file, response.contentType);
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onDownloadFailed(request.url, cacheKey, error);
                    }
                }, diskCache.keyFor(request.url));
    }

    /**
     * Handles the callback when the file is downloaded locally as well as a scale thumbnail is created and cached.
     *
     * @param saveFile the downloaded file
     */
    private void onFileDownloaded(String requestUrl, String cacheKey, File saveFile, String contentType) {
		CacheEntry entry = new CacheEntry();
		entry.key = requestUrl;
		entry.filePath = saveFile.getAbsolutePath();
		entry.thumbPath = ImageUtils.saveImage(entry.filePath, contentType);
		diskCache.put(requestUrl, entry);

		PendingRequest pendingRequest = pending.remove(cacheKey);
		if (pendingRequest != null) {
			pendingRequest.result = entry;
			scheduleDispatch(cacheKey, pendingRequest);
		}
	}

	/**
	 * Moves the given pending request into the finished set and ensures the
	 * dispatch runnable is scheduled to fire all deferred callbacks.
	 *
	 * @param cacheKey the cache key of the completed request
	 * @param pendingRequest the pending request to mark as finished
	 */
	private void scheduleDispatch(String cacheKey, PendingRequest pendingRequest) {
		finished.put(cacheKey, pendingRequest);
		// Schedule a dispatch task if one hasn't been scheduled.
		if (dispatchTask == null) {
			dispatchTask = new Runnable() {

				@Override
				public void run() {
					for (PendingRequest request : finished.values()) {
						for (ImageTarget target : request.targets) {
							if (target.callback == null) {
								continue;
							}
							if (request.getError() == null) {
								target.entry = request.result;
								target.callback.onImageReady(target, false);
							} else {
								target.callback.onErrorResponse(request.getError());
							}
						}
					}
					finished.clear();
					dispatchTask = null;
				}
			};
            handler.post(dispatchTask);
		}
	}

    /**
     * Handles the callback when the download of the image failed.
     *
     * @param cacheKey the cache key of the failed request
     */
    private void onDownloadFailed(String requestUrl, String cacheKey, VolleyError error) {
        // Notify all the listeners of the failed original request.
        PendingRequest request = pending.remove(cacheKey);
        if (request == null) {
            return;
        }
        request.setError(error);
        scheduleDispatch(cacheKey, request);
    }

	/**
	 * Derives the cache key from the load request.
	 *
	 * @param request an {@link ImageRequest} specifying the image parameters
	 * @return the cache key string
	 */
	private static String keyOf(ImageRequest request) {
		return IoUtils.objectToString(request.url);
	}

	/**
	 * Creates and initializes an image loader from a queue, handler, and context holder.
	 *
	 * @param hasHandler a {@link HandlerHolder} providing the queue and handler
	 * @param context the Android {@link Context} for cache paths
	 * @return a fully initialized {@link ImageLoader}
	 */
	static ImageLoader create(HandlerHolder hasHandler, Context context) {
		RequestQueue queue = hasHandler.getDispatcher();
		Handler handler = hasHandler.getHandler();
		DiskCache cache = DiskCache.getInstance(CacheUtils.getCacheDir(context));
		return new ImageLoader(queue, handler, cache);
	}

	/**
	 * Callback interface invoked when an image load completes successfully or fails.
     *
	 */
	interface ImageCallback extends Response.ErrorListener {

		/**
		 * Called when the image has been successfully loaded.
		 *
		 * @param target the {@link ImageTarget} containing the loaded image entry
		 * @param fromCache {@code true} if the image was retrieved from disk cache
		 */
		void onImageReady(ImageTarget target, boolean fromCache);
	}

	/**
	 * Represents an outstanding image load with optional callback and resolved cache entry.
	 *
	 * <p>A target is either created immediately from a cache hit (with {@code entry} set
	 * and {@code callback} null) or represents a pending network fetch (with
	 * {@code callback} set and {@code entry} null until the download completes).</p>
	 *
	 */
	class ImageTarget {

		/** Resolved cache entry, or {@code null} if the request is still in-flight. */
		private CacheEntry entry;

		/** Callback to invoke when the image result is delivered. */
		private final ImageCallback callback;

		/** The original resource URL. */
		private final String url;

		/** The deterministic cache key derived from the request. */
		private final String cacheKey;

		/**
		 * Constructs a new image target.
		 *
		 * @param result entry resolved immediately from cache, or {@code null} for
		 *        a pending network fetch
		 * @param url the original resource URL
		 * @param key the cache key
		 * @param callback the callback to invoke, or {@code null} for satisfied requests
		 */
		ImageTarget(CacheEntry result, String url, String key, ImageCallback callback) {
			this.entry = result;
			this.url = url;
			this.cacheKey = key;
			this.callback = callback;
		}

		/**
		 * Returns the cached entry for this target, or {@code null} if the request
		 * is still in-flight.
		 *
		 * @return the disk cache entry
		 */
        public CacheEntry getEntry() {
			return entry;
		}
	}

	/**
	 * Bookkeeping for one in-flight network image download.
	 *
	 */
    private class PendingRequest {

        /** The network request for this download. */
		private final Request<?> request;

		/**
		 * Result of the executed request, null unless the request has completed successfully.
		 */
		private CacheEntry result;

		/**
		 * Error if the request has completed in failure.
		 */
		private VolleyError error;

		/**
		 * List of all the ImageTargets interested in the request.
		 */
		private final CopyOnWriteArrayList<ImageTarget> targets;

		/**
		 * Creates a new pending request for the given network request and
		 * its first target.
		 *
		 * @param request the network request
		 * @param target  Target of the request (added to the targets list).
		 */
        public PendingRequest(Request<?> request, ImageTarget target) {
			this.targets = new CopyOnWriteArrayList<ImageTarget>();
			this.request = request;
			targets.add(target);
		}

        /**
         * Set the error for this response
         */
        public void setError(VolleyError error) {
            this.error = error;
        }

        /**
         * Get the error for this response
         */
        public VolleyError getError() {
            return error;
        }

        /**
		 * Add another ImageTarget to the list of clients to be notified when
		 * this request finishes.
		 *
		 * @param target target to be added
		 */
		public void addTarget(ImageTarget target) {
			targets.add(target);
		}
	}

	/**
	 * Disk-cache types used internally by {@link ImageLoader}.
	 *
	 */
	interface CacheStore {

		/**
		 * Returns the unique disk-cache key for the specified URL.
		 *
		 * @param url the resource URL
		 * @return the unique disk-cache key for this URL
		 */
		String keyFor(String url);

		/**
		 * Clears the cache index.
		 *
		 * @param size if positive, the index is rebuilt afterwards
		 */
		void trim(long size);

		/**
		 * Puts a downloaded file to the disk LRU.
		 *
		 * @param url the resource URL
		 * @param entry The file for the cached image.
		 */
		void put(String url, CacheEntry entry);

		/**
		 * Returns the cached file for the given URL.
		 *
		 * @param url the resource URL
		 * @return the cached file for the given URL
		 */
		CacheEntry get(String url);
	}

}
