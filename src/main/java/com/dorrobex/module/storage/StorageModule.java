/*
 * Exposes the $storage module: each script-side instance gets a StorageBackend chosen by its
 * "type" option, and invoke maps setItem, getItem, removeItem and clear onto that backend, reading
 * the "key" and "value" options. Only getItem returns a value; the others, and any unrecognised
 * method name, return null. Releasing an instance closes its backend.
 */
package com.dorrobex.module.storage;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.module.ComponentResult;
import com.dorrobex.module2.ApiModule;
import com.dorrobex.script.CallContext;

/**
 * $storage模块的相关方法
 */
public class StorageModule extends ApiModule<StorageBackend> {


	private final StorageHandler handler;

	public StorageModule(AppContext context) {
		super(context);
		handler = new StorageHandler();
	}

	@Override
	public String getType() {
		return "$storage";
	}

	public ComponentResult<StorageBackend> getHandler(StorageBackend thiz) {
		return handler;
	}

	@Override
	public StorageBackend createInstance(String e, JsonMap options){
		// options must be non-null because getString is called on it directly; any type other than
		// "session" gives persistent storage.
		return StorageBackend.StorageFactory.create(options.getString("type"), getContext());
	}

	@Override
	public Object invoke(StorageBackend thiz,
			String methodName, JsonMap options, CallContext callCtx) {
		// A null methodName throws NullPointerException from the string switch.
		switch(methodName){
		case "setItem":
			setItem(thiz, options);
			break;
		case "getItem":
			return getItem(thiz, options);
		case "removeItem":
			removeItem(thiz, options);
			break;
		case "clear":
			clear(thiz);
			break;
		}
		return null;
	}

	protected void setItem(StorageBackend thiz, JsonMap options){
		thiz.put(options.getString("key"), options.getString("value"));
	}

	protected String getItem(StorageBackend thiz, JsonMap options){
		return thiz.get(options.getString("key"));
	}

	protected void removeItem(StorageBackend thiz, JsonMap options){
		thiz.remove(options.getString("key"));
	}

	protected void clear(StorageBackend thiz){
		thiz.clear();
	}
	
	@Override
	public void release(StorageBackend thiz){
		thiz.close();
	}
}
