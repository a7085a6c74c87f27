/*
 * Implements StorageBackend over a MapStorage that is created on first access, so a new instance
 * allocates nothing until used.
 */
package com.dorrobex.module.storage;

import com.dorrobex.referer.AppContext;
import com.evdavex.web.MapStorage;

import java.util.List;

class MemoryStorage implements StorageBackend{

	private AppContext context;
	private MapStorage store;

	MemoryStorage(AppContext context){
		this.context = context;
	}

	@Override
	public List<String> keys() {
		ensureStore();
		return store.keys();
	}

	@Override
	public void put(String key, String value) {
		// Null keys are ignored by put and remove, and get returns null for them.
		if( key != null ){
			ensureStore();
			store.put(key, value);
		}
	}

	@Override
	public String get(String key) {
		if( key != null){
			ensureStore();
			final Object subject = store.get(key);
			// Stored values come back through toString, and a missing key yields null.
			return subject != null ? subject.toString() : null;
		}
		return null;
	}

	@Override
	public void remove(String key) {
		if( key != null ){
			ensureStore();
			store.remove(key);
		}
	}

	@Override
	public void clear() {
		ensureStore();
		store.clear();
	}
	
	@Override
	public void close(){}
	
	/**
	 * Lets PersistentStorage reach the app config and Android context.
	 */
	final AppContext getContext(){
		return context;
	}
	
	/**
	 * Every public method calls this first, so store is never null when it is used.
	 */
	private void ensureStore(){
		if( store == null ){
			this.store = new MapStorage();
		}
	}
}
