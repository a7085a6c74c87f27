/*
 * A single process-wide object exposed to page scripts that stores string key/value pairs in the
 * shared LocalStorage and can play a click sound. Both helpers are fetched lazily on first use, so
 * creating the module costs nothing until a method is called.
 */
package com.uzmap.pkg.uzcore.uzmodule.jsbridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.evdavex.audio.media.SoundHelper;
import com.evdavex.util.StringUtils;
import com.uzmap.pkg.uzcore.ViewMarker;
import com.uzmap.pkg.uzcore.storage.LocalStorage;

public class LocalStorageModule implements ViewMarker {

	private static LocalStorageModule instance;
	private Context appContext;
	private SoundHelper storage;
	private LocalStorage cache;

	private LocalStorageModule(Context context) {
		// Only the application context is kept, since the singleton outlives any one activity.
		appContext = context.getApplicationContext();
	}

	public static LocalStorageModule getInstance(Context context) {
		// Lazy creation without synchronization. The first caller's context is the one kept, and
		// later contexts are ignored.
		if (instance == null) {
			instance = new LocalStorageModule(context);
		}
		return instance;
	}

	@JavascriptInterface
	public void clickEffect(String reserve) {
		ensureStorage();
		storage.playClickSound();
	}

	@JavascriptInterface
	public void setItem(String key, String value) {
		// A null or empty key is silently ignored rather than stored.
		if (StringUtils.isEmpty((CharSequence) key)) {
			return;
		}
		ensureCache();
		cache.put(key, value);
	}

	@JavascriptInterface
	public String getItem(String key) {
		ensureCache();
		return cache.get(key);
	}

	@JavascriptInterface
	public void removeItem(String key) {
		ensureCache();
		cache.remove(key);
	}

	@JavascriptInterface
	public void clear() {
		ensureCache();
		cache.clear();
	}

	@JavascriptInterface
	public Object localStorage() {
		// Returns this same singleton, so the storage methods can be reached through it.
		return this;
	}

	@Override
	public String toString() {
		return "undefine";
	}

	/**
	 * getItem, removeItem and clear call this first, so cache is never null when they use it.
	 */
	private void ensureCache() {
		if (cache == null) {
			cache = LocalStorage.getInstance();
		}
	}

	private void ensureStorage() {
		if (storage == null) {
			storage = SoundHelper.getInstance(appContext);
		}
	}

}
