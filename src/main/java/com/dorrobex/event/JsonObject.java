/*
 * String-keyed HashMap used as the base map for events and module definitions.
 */
package com.dorrobex.event;

import java.util.HashMap;

/*
 * 精简后的JSON对象
 * 不包含解析和转换到字符串的功能
 */
public class JsonObject extends HashMap<String, Object> {
	private static final long serialVersionUID = -1473135592246146427L;
}
