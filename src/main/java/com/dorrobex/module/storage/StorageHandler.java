package com.dorrobex.module.storage;

import com.dorrobex.module.DefaultConverter;

/**
 * The properties of a $storage object: "length" (the number of keys) and "keys".
 */
class StorageHandler extends DefaultConverter<StorageBackend> {

	@Override
	public Object getValue(StorageBackend thiz, String key) {
		switch (key) {
		case "length":
			return thiz.keys().size();
		case "keys":
			return thiz.keys();
		}
		return null;
	}
}
