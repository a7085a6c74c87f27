/*
 * Downloads one image over Volley and turns the response into a CachedImage. GIF data, detected by
 * content type or by the bytes, is kept as raw bytes; anything else is decoded and scaled into a
 * Bitmap from the request's options. Decoding runs under one static lock shared by every instance.
 * A failed decode or an OutOfMemoryError becomes a ParseError, so the error listener gets it
 * instead of the success listener.
 */
package com.evdavex.app.cache;

import android.graphics.Bitmap;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyLog;
import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

class BitmapNetworkRequest extends Request {
	private Map<String, String> headers;
	private final Response.Listener<CachedImage> successListener;

	private final BitmapRequest request;
	private static final Object lock = new Object();

	BitmapNetworkRequest(String url, Response.Listener<CachedImage> successListener, BitmapRequest requestOptions,
                         Response.ErrorListener errorListener) {
		super(0, url, errorListener);
		// Volley's DefaultRetryPolicy: 10 s first timeout and 2 retries, and each retry adds the
		// timeout times 2.0, so the timeouts run 10 s, then 30 s, then 90 s.
		setRetryPolicy(new
				DefaultRetryPolicy(10000, 2, 2.0F));
		this.successListener = successListener;
		this.request = requestOptions;
		headers = new HashMap<String, String>();
	}

	@Override
	public Request.Priority getPriority() {
		return Request.Priority.LOW;
	}

	@Override
	public void deliverError(VolleyError error) {
		super.deliverError(error);
		VolleyLog.d("deliverError: %s", error);
	}

	@Override
	public String getCacheKey() {
		// This must match MemoryImageLoader.keyFor, since both call CacheUtils.buildKey on the same
		// options.
		return CacheUtils.buildKey(request);
	}

	@Override
	protected Response<CachedImage> parseNetworkResponse(NetworkResponse response) {
		VolleyLog.d("parseNetworkResponse: %s", response);
		// The lock is static, so only one response is decoded at a time across all image requests.
		synchronized (lock) {
			try {
				return decodeResponse(response);
			} catch (OutOfMemoryError e) {
				VolleyLog.e("Caught OOM for %d byte image, url=%s", response.data.length,
						getUrl());
				return Response.error(new ParseError(e));
			}
		}
	}
	
	private Response<CachedImage> decodeResponse(NetworkResponse response) {
		String mineType = CacheUtils.parseContentType(response.headers);
		final byte[] data = response.data;
		// Either signal is enough to keep the body as raw bytes.
		if (ImageUtils.isGifPath(mineType) || ImageUtils.isGif(data))
			return parseRaw(response);
		
		// Decoding works from a copy, so any change made to it does not reach the options
		// getCacheKey reads.
		Bitmap bitmap = BitmapUtils.decodeScaled(data, request.copy());
		// A failed decode (null bitmap) is reported as a ParseError, not as a success.
		if (bitmap != null) {
			return Response.success(CachedImage.fromBitmap(bitmap), HttpHeaderParser.parseCacheHeaders(response));
		} else 
			return Response.error(new ParseError(response));
	}
	

	private Response<CachedImage> parseRaw(NetworkResponse response) {
		if (response.data != null) {
			return Response.success(CachedImage.fromBytes(response.data), HttpHeaderParser.parseCacheHeaders(response));
		} else {
			return Response.error(new ParseError(response));
		}
	}

	protected void deliverResult(CachedImage response) {
		successListener.onResponse(response);
	}

	@Override
	protected void deliverResponse(Object response) {
		// The cast holds because parseNetworkResponse only ever succeeds with a CachedImage.
		deliverResult((CachedImage) response);
	}
	
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return headers;
	}
}
