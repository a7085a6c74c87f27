/*
 * Registers the $navigator module type, whose instances are all the shared DeviceInfo singleton;
 * release leaves that object untouched, and every value lookup goes through the single
 * NavigatorHandler built in the constructor.
 */
package com.dorrobex.module.device;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.module.ComponentResult;
import com.dorrobex.module2.ApiModule;

/**
 * $navigator模块的相关方法
 */
public class NavigatorModule extends ApiModule<DeviceInfo> {
	private final NavigatorHandler handler;
	
	public NavigatorModule(AppContext context) {
		super(context);
		handler = new NavigatorHandler();
	}

	@Override
	public String getType() {
		return "$navigator";
	}
	
	@Override
	public DeviceInfo createInstance(String e, JsonMap options){
		return DeviceInfo.getInstance();
	}

	@Override
	public void release(DeviceInfo thiz) {}

	@Override
	public ComponentResult<DeviceInfo> getHandler(
			DeviceInfo thiz) {
		return handler;
	}
}
