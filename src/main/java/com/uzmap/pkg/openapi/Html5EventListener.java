/*
 * Base for a native listener tied to one event name, which the constructor requires to be
 * non-empty. matching(String) compares names exactly, while the int overload matches nothing.
 */
package com.uzmap.pkg.openapi;

import com.evdavex.util.StringUtils;

public abstract class Html5EventListener {

	private final String eventName;

	public Html5EventListener(String eventName) {
		if (StringUtils.isEmpty((CharSequence) eventName)) {
			throw new IllegalArgumentException("eventName can not be empty");
		}
		this.eventName = eventName;
	}

	public final boolean matching(String eventName) {
		return this.eventName.equals(eventName);
	}

	public final boolean matching(int h5event) {
		return false;
	}

	/**
	 * 获取事件信息结束时的回调
	 */
	public abstract void onReceive(WebViewProvider gateway, Object extra);

}
