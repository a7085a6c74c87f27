/*
 * Defines the key/value operations StorageModule performs on each storage instance, plus a factory
 * that picks the implementation from a type string.
 */
package com.dorrobex.module.storage;

import com.dorrobex.referer.AppContext;

import java.util.List;

interface StorageBackend {

	public List<String> keys();
	
	public void put(String key, String value);

	public String get(String key);

	public void remove(String key);
	
	public void clear();
	
	public void close();
	
	public static enum StorageType{
		LOCAL("local"),
		SESSION("session");
		
		private final String value;
		
		private StorageType(String value){
			this.value = value;
		}
		
		/**
		 * Compares against the exact value string, so null, unknown or differently cased input
		 * such as "Session" falls back to LOCAL.
		 */
		final static StorageType fromValue(String type){
			for(StorageType it : values()){
				if(it.value.equals(type)){
					return it;
				}
			}
			return LOCAL;
		}
	}
	
	static class StorageFactory{
		
		/**
		 * Only "session" yields a MemoryStorage; any other type gets a PersistentStorage.
		 */
		static StorageBackend create(String type, AppContext context){
			if( StorageType.LOCAL == StorageType.fromValue(type)){
				return new PersistentStorage(context);
			}else{
				return new MemoryStorage(context);
			}
		}
	}
}
