/*
 * Each overridden method calls this class's own private ensureStore, so the parent's MapStorage is
 * never created. The LocalStorage is resolved from the app id in the context's config together
 * with the Android context, which ties its contents to that app id.
 */
package com.dorrobex.module.storage;

import com.dorrobex.referer.AppContext;
import com.evdavex.web.LocalStorage;

import java.util.List;

/**
 * This backs "local" storage, and all reads and writes go to localStorage instead of the parent's map.
 */
class PersistentStorage extends MemoryStorage {

	private LocalStorage localStorage;

	PersistentStorage(AppContext context) {
		super(context);
	}

	@Override
	public List<String> keys() {
		ensureStore();
		return localStorage.keys();
	}

	@Override
	public void put(String key, String value) {
		ensureStore();
		localStorage.putString(key, value);
	}

	@Override
	public String get(String key) {
		ensureStore();
		return localStorage.getString(key);
	}

	@Override
	public void remove(String key) {
		ensureStore();
		localStorage.remove(key);
	}

	@Override
	public void clear() {
		ensureStore();
		localStorage.clearAll();
	}

	@Override
	public void close() {
	}

	/**
	 * Resolved on the first call and cached in the field, so later calls reuse the same
	 * LocalStorage.
	 */
	private void ensureStore() {
		if (localStorage == null) {
			String appId = getContext().getConfig().getAppId();
			localStorage = LocalStorage.getStorage(getContext().getAndroidContext(),
					appId);
		}
	}
}
