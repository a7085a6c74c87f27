/*
 * Receives the outcome of an image load: the image on success, or the failure wrapped as an
 * ErrorResult.
 */
package com.evdavex.app.cache;

public interface ImageListener {
	public void onGetSuccess(CachedImage result);

	public void onGetError(ErrorResult error);
}
