package com.evdavex.app.cache;

import com.android.volley.Request;
import com.android.volley.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloads a URL (GET) into the file savePath and delivers that file with the response's
 * content type. The body goes to the file only, not to the queue's HTTP cache.
 */
class NetworkRequest extends Request<NetworkRequest.NetworkResponse> {

	static class NetworkResponse {
		File file;
		String contentType;
	}

	private final Response.Listener<NetworkResponse> listener;
	private final String savePath;

	NetworkRequest(String url, Response.Listener<NetworkResponse> listener,
			Response.ErrorListener errorListener, String savePath) {
		super(0, url, errorListener);
		this.listener = listener;
		this.savePath = savePath;
		setShouldCache(false);
	}

	@Override
	protected Response<NetworkResponse> parseNetworkResponse(com.android.volley.NetworkResponse response) {
		File file = new File(savePath);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(response.data);
		} catch (IOException e) {
			file.delete();
			return Response.error(new ErrorResult.StorageError(e));
		}
		NetworkResponse result = new NetworkResponse();
		result.file = file;
		result.contentType = CacheUtils.parseContentType(response.headers);
		return Response.success(result, null);
	}

	@Override
	protected void deliverResponse(NetworkResponse response) {
		listener.onResponse(response);
	}
}
