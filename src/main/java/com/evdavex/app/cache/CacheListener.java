package com.evdavex.app.cache;

public interface CacheListener {

	/** Called when cache operations finish successfully. */
	void onLoaded(CacheEntry result);

	/** Called when cache operations fail with an error. */
	void onFailed(ErrorResult error);
}
