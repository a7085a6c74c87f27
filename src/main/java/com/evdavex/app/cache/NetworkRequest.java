package com.evdavex.app.cache;

import com.evdavex.app.net.HttpResponseException;
import com.evdavex.app.net.Listeners;
import com.evdavex.app.net.Request2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloads a URL (GET) into the file savePath and delivers that file with the response's
 * content type. The body goes to the file only, not to the queue's HTTP cache.
 */
class NetworkRequest extends Request2<NetworkRequest.NetworkResponse> {

	static class NetworkResponse {
		File file;
		String contentType;
	}

	private final Listeners.ResponseListener<NetworkResponse> listener;
	private final String savePath;

	NetworkRequest(String url, Listeners.ResponseListener<NetworkResponse> listener,
			Listeners.ErrorListener errorListener, String savePath) {
		super(0, url, errorListener);
		this.listener = listener;
		this.savePath = savePath;
		setShouldCache(false);
	}

	@Override
	protected Listeners<NetworkResponse> parseNetworkResponse(com.evdavex.app.net.NetworkResponse response) {
		File file = new File(savePath);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(response.data);
		} catch (IOException e) {
			file.delete();
			return Listeners.error(new HttpResponseException(HttpResponseException.STORAGE_ERROR, e));
		}
		NetworkResponse result = new NetworkResponse();
		result.file = file;
		result.contentType = CacheUtils.parseContentType(response.headers);
		return Listeners.success(result, null);
	}

	@Override
	protected void deliverResponse(NetworkResponse response) {
		listener.onResponse(response);
	}
}
