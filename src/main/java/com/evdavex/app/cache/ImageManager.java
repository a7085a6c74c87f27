/*
 * Lazily built singleton in front of two loaders: MemoryImageLoader for decoded images kept in
 * memory, and ImageLoader for CacheEntry records that point at downloaded files. loadImage tries
 * the memory cache first, then a local file found through a CacheEntry, then the network.
 * getFromCache stores any local decode under the request's key, so the next lookup hits. The
 * static loadImmediate decodes local paths on the calling thread and caches a center-cropped copy.
 */
package com.evdavex.app.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.evdavex.AppContext;
import com.android.volley.VolleyError;
import com.evdavex.util.ImageUtil;
import com.evdavex.util.StringUtils;

public class ImageManager {
	private Context context;
	private MemoryImageLoader.ImageCacheStore cache;
	private MemoryImageLoader loader;
	private ImageLoader dispatcher;
	private static ImageManager instance;

	private ImageManager(Context context) {
		this.context = context;
	}

	public static ImageManager getDefault() {
		return getInstance(AppContext.getContext());
	}

	public static ImageManager getInstance(Context context) {
		// The first caller's context is kept; contexts passed on later calls are ignored.
		if (instance == null) {
			instance = new ImageManager(context);
			instance.init();
		}
		return instance;
	}

	private void init() {
		loader = MemoryImageLoader.create(context);
		// This is the same store the loader reads, so images put here are found by get and by
		// loader.request.
		cache = loader.getCache();
		dispatcher = ImageLoader.create(loader, context);
	}

	public final CachedImage get(BitmapRequest request) {
		return loader.getCached(request);
	}
	
	public final void put(String key, CachedImage image) {
		cache.put(key, image);
	}

	public final void loadImage(BitmapRequest request, final ImageListener listener) {
		if (listener == null)
			return;

		// 已经预解码好的缩略图
		final CachedImage image = getFromCache(request);
		// A cache or local-file hit reaches the listener synchronously, before any network work.
		if (image != null) {
			listener.onGetSuccess(image);
			return;
		}
		
		MemoryImageLoader.ResponseListener responseListener = new MemoryImageLoader.ResponseListener() {

			@Override
			public void onResult(MemoryImageLoader.ImageContainer response, boolean isImmediate) {
				// MemoryImageLoader.request first reports an empty container (null bitmap) immediately.
				// Null results are dropped here, so the listener only ever sees a real image.
				CachedImage result = response.getBitmap();
				if (isImmediate && result != null) {
					listener.onGetSuccess(result);
				} else if(result != null) {
					listener.onGetSuccess(result);
				}
			}
			

			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onGetError(ErrorResult.of(error));
			}
		};
		
		// This changes the caller's own BitmapRequest, so the config stays RGB_565 after the call.
		request.config = Bitmap.Config.RGB_565;
		// loader.request throws IllegalStateException when not on the main thread, so on a cache
		// miss loadImage must be called there.
		loader.request(request, responseListener);
	}
	
	
	
	//优先查找缓存匹配的缩略图
	private CachedImage getFromCache(BitmapRequest request) {
		final CachedImage cached = getDefault().get(request);
		if (cached != null)
			return cached;
		
		boolean ext = false; //true为缩略图文件，直接使用缩略图
		CacheEntry entry = lookup(ImageRequest.fromOptions(request));
		// ext ends true only when an entry exists and the request allows caching, which picks the
		// thumbnail path over the full file path.
		if (entry != null) {
			ext = request.cacheEnabled;
		} else
			return null;
		
		BitmapRequest localRequest = BitmapRequest.forNoCache(ext ? entry.thumbPath : entry.filePath);
		localRequest.cacheEnabled = false;
		final CachedImage image = decodeLocal(localRequest);
		if (image != null) {
			// The key comes from the original request, not the local one, so a later get(request)
			// returns this image.
			final String key = CacheUtils.buildKey(request);
			getDefault().put(key, image);
		}
		return image;
	}

	public final void fetchRequest(ImageRequest request, final CacheListener listener) {
		ImageLoader.ImageCallback callback = new ImageLoader.ImageCallback() {

			@Override
			public void onImageReady(ImageLoader.ImageTarget response, boolean isImmediate) {
				// With a null listener the load still runs and its result is simply dropped.
				if (listener == null)
					return;
				CacheEntry result = response.getEntry();
				if (isImmediate && result != null) {
					listener.onLoaded(result);
				} else if(result != null) {
					listener.onLoaded(result);
				}
			}
			

			@Override
			public void onErrorResponse(VolleyError error) {
				if (listener != null) {
					ErrorResult err = ErrorResult.of(error);
					listener.onFailed(err);
				}
			}
		};
		dispatcher.load(request, callback);
	}

	public CacheEntry lookup(ImageRequest request) {
		return dispatcher.getCached(request);
	}

	public void setMaxSize(long size) {
		// This trims the dispatcher's cache; the memory image cache is not touched.
		dispatcher.trimCache(size);
	}

	public static String buildKey(String md5, String url) {
		return ImageUtils.saveImage(md5, url);
	}
	
	
	public static final CachedImage loadImmediate(BitmapRequest request) {
		// Without a positive width and height the local path is decoded directly, with no cache
		// read or write.
		if (!request.hasSize())
			return decodeLocal(request);
		
		final CachedImage cached = getDefault().get(request);
		if (cached != null)
			return cached;
		
		
		final CachedImage image = decodeLocal(request);
		// Only bitmaps are cropped and cached. GIF bytes, or a crop that returns null, come back
		// as decoded and are not stored.
		if (image != null && image.isStatic()) {
			final Bitmap bitmap = ImageUtil.scaleCenterCrop(image.getBitmap(), request.width, request.height);
			if (bitmap != null) {
				final CachedImage resize = CachedImage.fromBitmap(bitmap);
				final String key = CacheUtils.buildKey(request);
				getDefault().put(key, resize);
				return resize;
			}
		}
		return image;
	}
	
	//resolve local image
	private static final CachedImage decodeLocal(BitmapRequest request) {
		final String url = request.url;
		if (StringUtils.isEmpty(url))
			return null;
		// Any url beginning with http, including https, gives null, so only local paths are
		// decoded here.
		if (url.startsWith("http")) {
			return null;
		}
		return StreamImageLoader.loadFromStream(url);
	}
}
