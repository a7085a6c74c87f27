package com.dorrobex.module.storage;

import com.dorrobex.referer.AppContext;
import com.evdavex.web.LocalStorage;

import java.util.List;

/**
 * This backs "local" storage, and all reads and writes go to store2 instead of the parent's map.
 */
class PersistentStorage extends MemoryStorage {

	private LocalStorage store2;

	PersistentStorage(AppContext context) {
		super(context);
	}

	@Override
	public List<String> keys() {
		ensureStore();
		return store2.keys();
	}

	/**
	 * Unlike MemoryStorage, a null key is passed straight to the store.
	 */
	@Override
	public void put(String key, String value) {
		ensureStore();
		store2.putString(key, value);
	}

	@Override
	public String get(String key) {
		ensureStore();
		return store2.getString(key);
	}

	@Override
	public void remove(String key) {
		ensureStore();
		store2.remove(key);
	}

	@Override
	public void clear() {
		ensureStore();
		store2.clear2();
	}

	@Override
	public void close() {
	}

	/**
	 * The store is opened on first use and keyed by the app id from the context config.
	 */
	private void ensureStore() {
		if (store2 == null) {
			String appId = getContext().getConfig().getAppId();
			store2 = LocalStorage.getStorage(getContext().getAndroidContext(),
					appId);
		}
	}
}
