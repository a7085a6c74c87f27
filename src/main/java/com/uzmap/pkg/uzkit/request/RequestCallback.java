/*
 * Receives progress and the final result; only onFinish must be implemented.
 */
package com.uzmap.pkg.uzkit.request;

public abstract class RequestCallback {

	public void onProgress(long total, double progress) {
		
	}
	
	public abstract void onFinish(HttpResult result);
}
