package com.uzmap.pkg.openapi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

/**
 * 用于Android兼容包的Fragment。{@link android.support.v4.app.Fragment}
 * 使用时需Android Support Library兼容包的支持，导入Jar:android-support-v4.jar
 */
public abstract class SuperFragmentV4 extends Fragment {

	private SuperWebview webview;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Created here or in onCreateView, whichever runs first. SuperWebview casts getActivity()
		// to Activity.
		if(webview==null){
			webview = new SuperWebview(getActivity(), null);
		}
	}
	
	/**
	 * 返回键被按下时，默认支持网页的后退。子类若要保持统一的后退逻辑，在此方法中返回true，并在特定返回的时刻执行：<br>
	 * {@code getSuperWebview().windowBack();}
	 * 
	 * @return 返回true耗费返回事件，否则将把事件交给系统处理
	 */
	public boolean windowBack() {
		return webview != null ? webview.windowBack():false;
	}
	
	/**
	 * 设置UZ框架监听客户端的接口
	 * @param listener 扩展接口
	 */
	public void setApiListener(APIListener listener) {
		// Before onCreate or after onDestroy, the listener is ignored without notice.
		if(webview!=null){
			webview.setApiListener(listener);
		}
	}
	
	/**
	 * 指定内嵌页面中的起始地址
	 * @return String URL
	 */
	public abstract String getStartUrl();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(webview==null){
			webview = new SuperWebview(getActivity(), null);
		}
		// Only null falls back to the bundled page. An empty string reaches start, which then uses
		// the configured default URL.
		String url = getStartUrl();
		if(url == null) {
			url =  "file:///android_asset/widget/index.html";
		}
		// Runs on every onCreateView, so a recreated view starts loading again.
		webview.start(url);
		return webview;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		if(webview!=null){
			// The webview pauses after the fragment and resumes before it.
			webview.onPause();
		}
	}
	
	@Override
	public void onResume() {
		if(webview!=null){
			webview.onResume();
		}
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		if (webview != null) {
			webview.destroy();
			// Cleared so later helper calls become no-ops instead of touching a destroyed view.
			webview = null;
		}
		super.onDestroy();
	}
	
	/**
	 *  获取webview对象 
	 *  <br/>
	 */
	public SuperWebview getSuperWebview(){
		return webview;
	}
	
	/**
	 * 通过此接口可实现从原生代码执行javascript代码片段。
	 * @param jsScript js代码
	 * @see #addHtml5EventListener(Html5EventListener)
	 */
	public final void evaluateJavascript(String jsScript) {
		evaluateJavascript(null, jsScript);
	}

	/**
	 * 通过此接口可实现从原生代码执行javascript代码片段。
	 * @param winName window's name
	 * @param jsScript js代码
	 * @see #addHtml5EventListener(Html5EventListener)
	 */
	public final void evaluateJavascript(String winName, String jsScript) {
		evaluateJavascript(winName, null, jsScript);
	}
	
	/**
	 * 通过此接口可实现从原生代码执行javascript代码片段。
	 * @param winName window's name
	 * @param frameName frame's name
	 * @param jsScript js代码
	 * @see #addHtml5EventListener(Html5EventListener)
	 */
	public final void evaluateJavascript(String winName, String frameName, String jsScript) {
		if(webview!=null){
			webview.evaluateJavascript(winName, frameName, jsScript);
		}
	}

	/**
	 * 为原生端添加事件监听接口<br>
	 * @param listener 事件监听器
	 */
	public final void addHtml5EventListener(Html5EventListener listener) {
		// Keyed by the hosting activity and shared with other users in that activity.
		// APIEventCenter.init must have run, or get() returns null.
		APIEventCenter.get().addHtml5EventListener(getActivity(), listener);
	}

	/**
	 * 从事件监听器队列中移除一个监听器，使用完毕后必须移除，此方法的调用必须与addHtml5EventListener相匹配
	 * @param listener 事件监听器
	 * @see #addHtml5EventListener(Html5EventListener)
	 */
	public final void removeHtml5EventListener(Html5EventListener listener) {
		if (listener == null) {
			return;
		}
		APIEventCenter.get().removeHtml5EventListener(getActivity(), listener);
	}
	
	/**
	 * 移除所有为原生端添加的事件预览接口监听器
	 * @see #addHtml5EventListener(Html5EventListener)
	 */
	public final void removeAllHtml5EventListener() {
		// Clears all listeners of the activity, including ones added elsewhere.
		APIEventCenter.get().removeAllHtml5EventListener(getActivity());
	}
	
	/**
	 * 给HTML5发送事件
	 * @param event 事件名称
	 * @see #addHtml5EventListener(Html5EventListener)
	 * @see #removeHtml5EventListener(Html5EventListener)
	 */
	public final void sendEventToHtml5(String event, JSONObject extra) {
		if(webview!=null){
			webview.sendEvent(new EventEntity(event, extra));
		}
	}
}
