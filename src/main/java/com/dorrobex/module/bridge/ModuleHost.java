/*
 * Declares, without implementing, the calls a module host offers: storing objects by index,
 * reading values and invoking methods by module type or numeric index, string settings, and two
 * option-driven lookups.
 */
package com.dorrobex.module.bridge;

import com.dorrobex.referer.JsonMap;
import com.dorrobex.core.ui.component.channel.Connection;
import com.dorrobex.core.ui.component.channel.Response;

public interface ModuleHost {

	void store(String index, Object obj, boolean dependent);

	Object getValueFor(String moduleType, String key);

	Object callMethod(String moduleType, String methodName, JsonMap options);

	Object getByIndex(int index);

	Object callByIndex(int index, JsonMap options);

	Object getValue(String key);

	void setValue(String key, String value);

	Connection getSession(JsonMap options);

	Response getConnection(JsonMap options);
}
