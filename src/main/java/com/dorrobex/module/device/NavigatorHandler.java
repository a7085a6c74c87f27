package com.dorrobex.module.device;

import com.dorrobex.module.DefaultConverter;

/**
 * The properties of $navigator, read from DeviceInfo by name (userAgent, language, model ...).
 */
class NavigatorHandler extends DefaultConverter<DeviceInfo> {

	@Override
	public Object getValue(DeviceInfo thiz, String key) {
		return thiz.getInfo(key);
	}
}
