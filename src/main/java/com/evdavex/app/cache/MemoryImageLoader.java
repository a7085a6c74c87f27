/*
 * request runs only on the main thread. A cache hit is reported once with the image. A miss first
 * reports an empty container, then either joins the in-flight entry for its key or queues a new
 * BitmapNetworkRequest. When that request finishes, its entry moves from inFlight to batched. A
 * single runnable posted to the main looper then hands the result or error to every waiting
 * container and empties the batch. inFlight, batched and pendingRunnable have no locking.
 */
package com.evdavex.app.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.evdavex.util.StringUtils;
import com.android.volley.toolbox.HurlStack;

import java.util.HashMap;
import java.util.LinkedList;

// Loads images through the request queue and batches callbacks of requests sharing a cache key.
class MemoryImageLoader implements HandlerHolder {
	private final RequestQueue queue;
	private final ImageCacheStore cache;
	/**
	 * Holds one entry per key whose network request is still running; later requests for that key
	 * add their containers to it.
	 */
	private final HashMap<String, BatchEntry> inFlight = new HashMap<String, MemoryImageLoader.BatchEntry>();
	/**
	 * Finished entries waiting for the posted delivery runnable.
	 */
	private final HashMap<String, BatchEntry> batched = new HashMap<String, MemoryImageLoader.BatchEntry>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Non-null while a delivery runnable is posted, so completions in the meantime only add to
	 * batched.
	 */
	private Runnable pendingRunnable;
	int maxPending = 100;

	MemoryImageLoader(RequestQueue writeQue, ImageCacheStore cache) {
		this.queue = writeQue;
		this.cache = cache;
	}
	
	public CachedImage getCached(BitmapRequest request) {
		String cacheKey = MemoryImageLoader.keyFor(request);
		return cache.get(cacheKey, request);
	}
	
	interface ImageCacheStore {
		CachedImage get(String key, BitmapRequest src);
		void put(String key, CachedImage cache);
	}

	public ImageCacheStore getCache() {
		return cache;
	}

	interface ResponseListener extends Response.ErrorListener {
		void onResult(ImageContainer response, boolean isImmediate);
	}

	public class ImageContainer {
		private CachedImage bitmap;
		private final ResponseListener listener;
		private final String cacheKey;
		private final String requestUrl;

		public ImageContainer(CachedImage bitmap, String requestUrl, String cacheKey,
				ResponseListener listener) {
			this.bitmap = bitmap;
			this.cacheKey = cacheKey;
			this.requestUrl = requestUrl;
			this.listener = listener;
		}

		public CachedImage getBitmap() {
			return bitmap;
		}
	}

	public ImageContainer request(BitmapRequest request, ResponseListener listener) {
		checkMainThread();

		String url = request.url;
		final String cacheKey = keyFor(request);
		
		CachedImage cached = cache.get(cacheKey, request.copy());
		if (cached != null) {
			// A hit container carries no key or listener, since it never joins a batch.
			ImageContainer container = new ImageContainer(cached, url, null, null);
			listener.onResult(container, true);
			return container;
		}

		ImageContainer imageContainer = new ImageContainer(null, url, cacheKey, listener);
		// The empty container is reported before any network work, so callers see a null bitmap
		// first.
		listener.onResult(imageContainer, true);

		BatchEntry batchRequest = inFlight.get(cacheKey);
		// Three requests for the same url and options make one network request, and all three
		// containers get the result.
		if (batchRequest != null) {
			batchRequest.addListener(imageContainer);
			return imageContainer;
		}

		Request<?> newRequest = createRequest(request, cacheKey);
		queue.add(newRequest);
		inFlight.put(cacheKey, new BatchEntry(newRequest, imageContainer));
		return imageContainer;
	}

	private class BatchEntry {
		private final Request<?> request;
		private CachedImage result;
		private VolleyError error;
		private final LinkedList<ImageContainer> listeners = new LinkedList<MemoryImageLoader.ImageContainer>();

		public BatchEntry(Request<?> request, ImageContainer container) {
			this.request = request;
			this.listeners.add(container);
		}

		public void setError(VolleyError error) {
			this.error = error;
		}

		public VolleyError getError() {
			return error;
		}

		public void addListener(ImageContainer container) {
			this.listeners.add(container);
		}
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	@Override
	public RequestQueue getDispatcher() {
		return queue;
	}

	private Request<CachedImage> createRequest(
			BitmapRequest request, final String cacheKey) {
		final String url = request.url;
		// This sets RGB_565 on the caller's BitmapRequest, which the network request then decodes
		// from.
		request.config = Bitmap.Config.RGB_565;
		
		return new BitmapNetworkRequest(url, 
				new Response.Listener<CachedImage>() {
					@Override
					public void onResponse(CachedImage response) {
						deliverBitmap(cacheKey, response);
					}

				}, request, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(
							VolleyError error) {
						deliverError(cacheKey, error);
					}
				});
	}

	private void deliverBitmap(String cacheKey, CachedImage response) {
		// Caching happens before delivery, so a request() for this key made later finds the image
		// without new network work.
		cache.put(cacheKey, response);

		// Remove the job from the in-flight list.
		BatchEntry request = inFlight.remove(cacheKey);
		if (request != null) {
			request.result = response;
			enqueueBatch(cacheKey, request);
		}
	}

	private void deliverError(String cacheKey, VolleyError error) {
		BatchEntry request = inFlight.remove(cacheKey);
		if (request != null) {
			request.setError(error);
			// Errors are not cached, so the next request for this key goes to the network again.
			enqueueBatch(cacheKey, request);
		}
	}

	private void enqueueBatch(String cacheKey, BatchEntry request) {
		batched.put(cacheKey, request);
		if (pendingRunnable == null) {

			pendingRunnable = new Runnable() {
				@Override
				public void run() {
					for (BatchEntry bc : batched.values()) {
						for (ImageContainer container : bc.listeners) {
							if (container.listener == null) {
								continue;
							}

							if (bc.getError() == null) {
								// The result is stored on the container first, so the listener's
								// getBitmap() returns it.
								container.bitmap = bc.result;
								container.listener.onResult(container,
										false);
							} else {
								container.listener
										.onErrorResponse(bc.getError());
							}
						}
					}
					// Clearing and resetting here lets the next completion post a fresh runnable.
					batched.clear();
					pendingRunnable = null;
				}

			};
			handler.post(pendingRunnable);
		}
	}

	private void checkMainThread() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new IllegalStateException(
					"ImageLoader must be invoked from the main thread.");
		}
	}

	private static String keyFor(BitmapRequest request) {
		return CacheUtils.buildKey(request);
	}
	
	private static class UrlRewriter implements HurlStack.UrlRewriter {
		@Override
		public String rewriteUrl(String originalUrl) {
			// Every url goes through StringUtils.resolveUrl before the HTTP stack opens it.
			return StringUtils.resolveUrl(originalUrl);
		}
	}

	static MemoryImageLoader create(Context context) {
		RequestQueue queue = CacheUtils.newRequestQueue(new HurlStack(new UrlRewriter()),
				CacheUtils.getImageDir(context));
		MemoryImageCache impl = MemoryImageCache.getInstance(context);
		// The memory cache gets a reference to the queue's disk cache.
		impl.setDiskCache(queue.getCache());
		return new MemoryImageLoader(queue, impl);
	}
}
