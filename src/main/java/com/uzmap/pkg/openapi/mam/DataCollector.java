/*
 * Static facade that forwards app lifecycle, page lifecycle, custom event and location reports to
 * the SessionTracker singleton. Every method is static synchronized, so calls from all threads are
 * serialized on the class lock.
 */
package com.uzmap.pkg.openapi.mam;

import com.evdavex.core.analytics.SessionTracker;

public class DataCollector {

	/**
	 * 应用启动后调用
	 */
	public final static synchronized void appOnResume() {
		// The tracker is fetched through getInstance on each call rather than held in a field.
		SessionTracker.getInstance().onResume();
	}
	
	/**
	 * 应用退出后调用
	 */
	public final static synchronized void appOnPause() {
		SessionTracker.getInstance().onPause();
	}
	
	/**
	 * 应用结束后调用
	 */
	public final static synchronized void appOnFinish() {
		SessionTracker.getInstance().onFinish();
	}
	
	/**
	 * 页面启动调用
	 */
	public final static synchronized void pageOnStart(String name) {
		SessionTracker.getInstance().onPageStart(name);
	}
	
	/**
	 * 页面退出调用
	 */
	public final static synchronized void pageOnPause(String name) {
		SessionTracker.getInstance().onPagePause(name);
	}	

	/**
	 * 页面关闭调用
	 */
	public final static synchronized void pageOnFinish(String name) {
		SessionTracker.getInstance().onPageFinish(name);
	}
	
	/**
	 * 添加自定义事件
	 */
	public final static synchronized void addEvent(String name) {
		SessionTracker.getInstance().addEvent(name);
	}
	
	/**
	 * 上报地址信息
	 * 
	 * @param lng 地址经度
	 * @param lat 地址纬度
	 */
	public final static synchronized void addLocation(double lng, double lat){
		SessionTracker.getInstance().addLocation(lat, lng);
	}
}
