/*
 * Provides a blocking HTTP GET that returns the response body as text. It also has a helper that
 * runs a FetchCallback's fetchInBackground on an AsyncTask worker thread and hands the result to
 * onResult on the main thread.
 */
package com.dorrobex.patch;

import android.os.AsyncTask;

import com.evdavex.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 逻辑：
 * 1、fetchInBackground() background 线程返回 T result
 * 2、onResult(T result) 由 onPostExecute被调 main 线程返回 T result
 * 
 */
public class UrlFetcher {

	public static String readText(String urlString) throws IOException {
		String source = null;
		InputStream in = openStream(urlString);
		if (in != null) {
			try {
				source = IoUtils.streamToString(in);
			} finally {
				IoUtils.closeQuietly(in);
			}
		}
		return source;
	}

	public static void fetchAsync(FetchCallback callback) {
		AsyncFetchTask.create(callback).execute();
	}

	/**
	 * Any status other than 200 returns null instead of throwing, and readText then returns null
	 * as well.
	 */
	public static InputStream openStream(String urlString) throws IOException {
		URL url = new URL(urlString);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setRequestMethod("GET");
		int responseCode = con.getResponseCode();
		if (responseCode == HttpURLConnection.HTTP_OK) {
			return con.getInputStream();
		}
		return null;
	}

	private static class AsyncFetchTask<T> extends AsyncTask<T, T, T> {

		private FetchCallback callback;

		AsyncFetchTask(FetchCallback callback) {
			this.callback = callback;
		}

		/**
		 * The callback is held untyped, so only the caller's callback fixes the result type;
		 * execute() is called with no parameters.
		 */
		static AsyncFetchTask<?> create(FetchCallback callback) {
			return new AsyncFetchTask<Object>(callback);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected T doInBackground(T... params) {
			// 后台线程获取 Script
			if (this.callback != null) {
				return (T) this.callback.fetchInBackground();
			}
			return null;
		}

		@Override
		protected void onPostExecute(T result) {
			if (this.callback != null) {
				this.callback.onResult(result);
			}
		}

		/**
		 * Empty, so a cancelled task never reaches onResult, because AsyncTask calls onCancelled
		 * instead of onPostExecute.
		 */
		@Override
		protected void onCancelled() {

		}

	}

	public interface FetchCallback<T> {
		// 由 doInBackground 调
		T fetchInBackground();

		// 由 onPostExecute 调
		void onResult(T result);
	}

}
