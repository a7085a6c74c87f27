/*
 * Static shortcuts to the shared DataStore instance: put goes through putSafe, get reads by key,
 * and clear calls save.
 */
package com.uzmap.pkg.uzcore.storage;

import com.evdavex.content.storage.DataStore;

public class StorageFacade {

	public static void put(String key, Object value) {
		DataStore.getInstance().putSafe(key, value);
	}

	public static Object get(String key) {
		return DataStore.getInstance().get(key);
	}

	public static void clear() {
		DataStore.getInstance().save();
	}
}
