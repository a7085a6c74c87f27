/*
 * FrameLayout that hosts the core WidgetContainer inside a host activity. start turns a URL into a
 * WidgetInfo, which comes from the default start URL, from a config.xml file, or from a plain URL
 * that may be rewritten. initialize then links the ViewClient to the activity's
 * ActivityCoreManager, replaces any earlier container, loads it and starts the core with an update
 * handler. Script, back-key, event and lifecycle calls go to the container and do nothing while it
 * is null, which is before start and after destroy. The activity is also the key under which
 * APIEventCenter keeps this view's listeners.
 */
package com.uzmap.pkg.openapi;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.evdavex.core.UpdateHandler;
import com.evdavex.update.model.IncrementPackage;
import com.uzmap.pkg.widget2.LayoutUtils;
import com.uzmap.pkg.uzcore.ActivityCoreManager;
import com.uzmap.pkg.uzcore.UrlResolver;
import com.uzmap.pkg.uzcore.WidgetContainer;
import com.uzmap.pkg.uzcore.config.WidgetInfo;
import com.uzmap.pkg.uzcore.security.CipherUtil;
import com.uzmap.pkg.uzcore.uzmodule.ScriptWindow;
import com.uzmap.pkg.uzcore.uzmodule.options.EventContext;
import com.uzmap.pkg.uzcore.uzmodule.options.ScriptOptions;

import org.json.JSONObject;

/**
 * 这是一个支持内嵌网页式开发的的View
 */
public final class SuperWebview extends FrameLayout {

	private WidgetContainer coreView;
	private ViewClient viewClient;

	private Object extraData;
	private ActivityCoreManager bridge;
	private Activity activity;

	/**
	 * Set by startupProcess and never cleared here; being static, it is shared by all instances.
	 */
	protected static boolean started = false;

	/**
	 * The context must be an Activity, since it is cast. The toString of extra becomes the
	 * bridge's JSON data, or null when extra is null.
	 */
	public SuperWebview(Context context, Object extra) {
		super(context);
		this.extraData = extra;
		activity = (Activity) context;
		viewClient = new ViewClient(this);
		bridge = ActivityCoreManager.getInstanceSafe(activity);
		bridge.setJsonData(extraData != null ? extraData.toString() : null);
	}

	/**
	 * 设置UZ框架监听客户端的接口
	 * 
	 * @param listener
	 *            监听器
	 */
	public void setApiListener(final APIListener listener) {
		viewClient.setApiClient(listener);
	}

	public void setImmerseState(boolean flag){
		viewClient.setImmerseState(flag);
	}

	/**
	 * 获取startUrl之后，start真正启动。
	 */
	public void start() {
		start(null);
	}

	public void start(String startUrl) {
		String defaultStartUrl = getDefaultStartUrl();

		WidgetInfo config = null;
		// An empty or null URL takes the default start URL; ifNeededTransUrl runs on it only if
		// fromUrl returns null.
		if (TextUtils.isEmpty(startUrl)) {
			startUrl = defaultStartUrl;
			config = WidgetInfo.fromUrl(startUrl, null);
		} else {
			ScriptWindow extra = null;
			// Only the text after the first "?" is parsed into a ScriptWindow. It becomes the
			// config's pageParam only when the config.xml sets none.
			int index = startUrl.indexOf("?");
			if (index >= 0) {
				// 只截取首个“?”之后的参数
				extra = ScriptWindow.parse(startUrl.substring(index + 1));
			}

			String path = UrlResolver.resolvePath(startUrl);
			if (path.endsWith("config.xml")) {
				config = WidgetInfo.fromConfigFile(path);
				if (config != null && extra != null && config.pageParam == null) {
					config.pageParam = extra;
				}
			}
		}

		// Covers any URL that is not a config.xml path, and a config file that gave no config.
		if (config == null) {
			startUrl = ifNeededTransUrl(startUrl);
			config = WidgetInfo.fromUrl(startUrl, null);
		}

		initialize(config);
	}

	/**
	 * Uses the core's current config start URL, or else the bundled asset index page.
	 */
	public String getDefaultStartUrl() {
		WidgetInfo config = com.uzmap.pkg.uzcore.SuperWebview.getInstance().getCurrentConfig();
		String url = null;
		if (config != null) {
			url = config.getStartUrl();
		} else {
			url = "file:///android_asset/widget/index.html";
		}
		return url;
	}

	private void initialize(WidgetInfo config) {
		// 对config进行处理
		CipherUtil.resolveRequestUrl(config);

		// 初始化桥接对象
		bridge.setListener(viewClient);

		// Removes and releases any earlier container, so repeated start calls leave just one
		// child. The listener is set on the bridge before the new container exists.
		destroy();
		coreView = new WidgetContainer(getContext(), config);
		coreView.addRootWidget();

		FrameLayout.LayoutParams layParam = LayoutUtils
				.createFrameMatchParams();
		coreView.setLayoutParams(layParam);

		coreView.setSuspended(true);
		coreView.addFlag(1);
		addView(coreView);

		// 通知加载
		coreView.reloadCurrent();

		// The container is already added and reloaded before the core is started here.
		startupProcess();
	}

	/**
	 * 重写Native返回事件<br>
	 * 派发返回事件时，如果此方法返回true，则表示内嵌网页消化了此事件，否则由系统接管。
	 * 
	 * @return 返回true耗费返回事件，否则将把事件交给系统处理
	 */
	public boolean windowBack() {
		if (coreView != null) {
			// A back-key flag set on the container means the page claims the back key, so the key
			// is sent to it and consumed. Otherwise the container's own history decides.
			if (shouldOverrideKeyPress(KeyEvent.KEYCODE_BACK)) {
				coreView.dispatchFlag(KeyEvent.KEYCODE_BACK, false);
				return true;
			}
			return coreView.goBack();
		}
		return false;
	}

	/**
	 * 询问是否可以回退
	 */
	public boolean windowCanBack() {
		// Returns false before start and after destroy.
		if (coreView != null) {
			return coreView.isCurrentActive();
		}
		return false;
	}

	private boolean shouldOverrideKeyPress(int keyCode) {
		if (coreView != null && coreView.isFlagSet(keyCode)) {
			return true;
		}
		return false;
	}

	/**
	 * 通过此接口可实现从原生代码执行javascript代码片段。
	 * 
	 * @param jsScript
	 *            js代码
	 * @see #addHtml5EventListener(Html5EventListener)
	 */
	public final void evaluateJavascript(String jsScript) {
		evaluateJavascript(null, jsScript);
	}

	/**
	 * 通过此接口可实现从原生代码执行javascript代码片段。
	 * 
	 * @param jsScript
	 *            js代码
	 * @param resultCallback
	 * @see #addHtml5EventListener(Html5EventListener)
	 */
	public final void evaluateJavascript(String jsScript,
			ValueCallback resultCallback) {
		evaluateJavascript(null, null, jsScript, resultCallback);
	}

	/**
	 * 通过此接口可实现从原生代码执行javascript代码片段。
	 * 
	 * @param winName
	 *            window's name
	 * @param jsScript
	 *            js代码
	 * @see #addHtml5EventListener(Html5EventListener)
	 */
	public final void evaluateJavascript(String winName, String jsScript) {
		evaluateJavascript(winName, null, jsScript);
	}

	/**
	 * 通过此接口可实现从原生代码执行javascript代码片段。
	 * 
	 * @param winName
	 *            window's name
	 * @param frameName
	 *            frame's name
	 * @param jsScript
	 *            js代码
	 * @see #addHtml5EventListener(Html5EventListener)
	 */
	public final void evaluateJavascript(String winName, String frameName,
			String jsScript) {
		evaluateJavascript(winName, frameName, jsScript, null);

	}

	/**
	 * 通过此接口可实现从原生代码执行javascript代码片段。
	 * 
	 * @param winName
	 *            window's name
	 * @param frameName
	 *            frame's name
	 * @param jsScript
	 *            js代码
	 * @see #addHtml5EventListener(Html5EventListener)
	 */
	public final void evaluateJavascript(String winName, String frameName,
			String jsScript, ValueCallback callback) {
		if (coreView == null) {
			return;
		}
		// Packs the target window, frame, script and optional callback into one ScriptOptions
		// posted to the container.
		ScriptOptions messageOptions = new ScriptOptions();
		messageOptions.winName = winName;
		messageOptions.frameName = frameName;
		messageOptions.script = jsScript;
		messageOptions.callback = callback;
		coreView.postMessage(messageOptions);

	}

	/**
	 * 为原生端添加事件监听接口<br>
	 * 
	 * @param listener
	 *            事件监听器
	 */
	public final void addHtml5EventListener(Html5EventListener listener) {
		// Registers under this view's activity, in the same list as every other caller using that
		// activity.
		APIEventCenter.get().addHtml5EventListener(activity, listener);
	}

	/**
	 * 从事件监听器队列中移除一个监听器，使用完毕后必须移除，此方法的调用必须与addHtml5EventListener相匹配
	 * 
	 * @param listener
	 *            事件监听器
	 * @see #addHtml5EventListener(Html5EventListener)
	 */
	public final void removeHtml5EventListener(Html5EventListener listener) {
		if (listener == null) {
			return;
		}
		APIEventCenter.get().removeHtml5EventListener(activity, listener);
	}

	/**
	 * 移除所有为原生端添加的事件预览接口监听器
	 * 
	 * @see #addHtml5EventListener(Html5EventListener)
	 */
	public final void removeAllHtml5EventListener() {
		APIEventCenter.get().removeAllHtml5EventListener(activity);
	}

	/**
	 * 给HTML5发送事件
	 * 
	 * @param event
	 *            事件名称
	 * @see #addHtml5EventListener(Html5EventListener)
	 * @see #removeHtml5EventListener(Html5EventListener)
	 */
	public final void sendEventToHtml5(String event, JSONObject extra) {
		sendEvent(new EventEntity(event, extra));
	}

	/**
	 * Sent as an EventContext with no window or frame, and dropped while there is no container.
	 */
	public final void sendEvent(EventEntity event) {
		if (coreView != null) {
			// 以无窗体的js事件发送
			EventContext ctx = new EventContext(null, null);
			ctx.eventName = event.name;
			ctx.extraJson = event.extra;
			coreView.dispatchModuleEvent(ctx);
		}
	}

	public final void loadUrl(String url) {
		if (coreView == null) {
			return;
		}
	}

	/**
	 * 完成销毁
	 */
	public final void destroy() {
		// Removes the container before releasing it and clears the field, so a second call does
		// nothing.
		if (coreView != null) {
			removeView(coreView);
			coreView.release();
			coreView = null;
		}
	}

	public final void onPause() {
		if (coreView != null) {
			coreView.onPause();
		}
	}

	public final void onResume() {
		if (coreView != null) {
			coreView.onResume();
		}
	}

	/**
	 * Marks started and installs an update handler that declines reboot and finish requests and
	 * reports itself as coming from the native SDK. Only then does it start the core.
	 */
	private final void startupProcess() {
		started = true;
		// 初始化静默更新
		UpdateHandler updateHandler = new UpdateHandler(
				new UpdateHandler.UpdateListener() {

					@Override
					public boolean requestRebootApp() {
						return false;
					}

					@Override
					public boolean requestFinishApp(boolean silent) {
						return false;
					}

					@Override
					public Activity getActivity() {
						return activity;
					}

					@Override
					public boolean isFromNativeSDK() {
						return true;
					}

					@Override
					public void onSmartUpdateFinish(boolean success, IncrementPackage lastPatch) {
						// The update result reaches the container only if it still exists when the
						// update finishes.
						if(coreView!=null){
							coreView.dispatchResult(success,lastPatch);
						}
					}

				});
		com.uzmap.pkg.uzcore.SuperWebview.getInstance().setUpdateHandler(updateHandler);

		com.uzmap.pkg.uzcore.SuperWebview.getInstance().startup();

	}

	private String ifNeededTransUrl(String url) {
		if (url == null || FileSystem.isLocked()) {
			return url;
		}

		WidgetInfo config = com.uzmap.pkg.uzcore.SuperWebview.getInstance().getCurrentConfig();
		if (config == null || !config.needTransUrl) {
			return url;
		}

		int idx = url.indexOf("widget/");
		// idx <= 0 also rejects a URL that begins with "widget/", since it has no prefix to swap.
		if (idx <= 0) {
			return url;
		}

		String targetUrl = url.substring(idx);
		String currentUrl = config.getStartUrl();
		int curIdx = currentUrl.indexOf("widget/");
		if (curIdx <= 0) {
			return url;
		}

		return currentUrl.substring(0, curIdx) + targetUrl;
	}
}
