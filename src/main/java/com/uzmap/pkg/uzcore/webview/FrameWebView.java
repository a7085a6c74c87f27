/*
 * A web view that hosts one app page and relays its lifecycle to a WebViewCallback window holder.
 * Page start, progress, title and finish come in through the chrome and web clients and go out as
 * numbered page events. Touches, key codes and named events pass through an EventDispatcher, which
 * also holds the page's registered listeners. setupWebView must run before any module call, since
 * it creates the ModuleManager. destroy releases the dispatcher, modules and holder, and methods
 * guarded by isReleased return early afterwards.
 */
package com.uzmap.pkg.uzcore.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import com.evdavex.util.StringUtils;
import com.uzmap.pkg.device.DeviceUtil;
import com.uzmap.pkg.util.HeaderMap;
import com.uzmap.pkg.util.UiThread;
import com.uzmap.pkg.openapi.WebViewProvider;
import com.uzmap.pkg.uzcore.ViewMarker;
import com.uzmap.pkg.uzcore.EventNames;
import com.uzmap.pkg.uzcore.ScreenInfo;
import com.uzmap.pkg.uzcore.WebViewController;
import com.uzmap.pkg.uzcore.control.EventDispatcher;
import com.uzmap.pkg.uzcore.control.PageView;
import com.uzmap.pkg.uzcore.control.WebViewCallback;
import com.uzmap.pkg.uzcore.external.JsonBuilder;
import com.uzmap.pkg.uzcore.page.PageInfo;
import com.uzmap.pkg.uzcore.script.JsBridgeBuilder;
import com.uzmap.pkg.uzcore.uzmodule.ModuleManager;
import com.uzmap.pkg.uzcore.uzmodule.ScriptWindow;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.options.EventContext;
import com.uzmap.pkg.uzcore.uzmodule.options.HeaderConfig;
import com.uzmap.pkg.uzcore.web.BaseWebView;
import com.uzmap.pkg.uzcore.web.PageEventDispatcher;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

public class FrameWebView extends BaseWebView implements WebViewController,
		BaseChromeClient.Listener {

	/**
	 * mode == 0 is passed to the base class as a flag, and mode decides isScrollable, isDestroyed,
	 * isVisible and isFullscreen below. The context must be an Activity, because it is cast to
	 * one.
	 */
	public FrameWebView(int mode, Context context, WebViewCallback holder) {
		super(context, mode == 0);
		this.windowHolder = holder;
		this.mode = mode;
		this.activity = (Activity) context;
		this.touchHandler = new EventDispatcher(context);
		// A long press is the key 1000 ("longpress") for the page's listener; the web view still
		// handles it (text selection).
		setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return touchHandler.handleKeyEvent(1000);
			}
		});
	}

	@Override
	public void setupWebView() {
		setNetworkAvailable(true);
		PageInfo info = getPageInfo();
		boolean debug = info.debug;
		String rootPath = info.getRootPath();
		PageEventDispatcher.init(this, debug);
		// The client is registered so it can call back into this view as its Listener.
		BaseChromeClient client = BaseChromeClient.create(activity);
		client.register(this);
		setWebChromeClient(client);
		setWebViewClient(BaseWebClient.create(activity, debug, rootPath));

		// moduleManager exists only after this runs, and invokeModule, resolvePath, onPageStarted and
		// destroy all use it.
		moduleManager = new ModuleManager(this);
		moduleManager.init(debug, rootPath);
	}

	/**
	 * touchable can only turn interception on; a later call with false leaves it as it was.
	 */
	@Override
	public void attachView(View view, boolean touchable) {
		addView(view);
		if (touchable) {
			interceptTouches = touchable;
		}
	}

	/**
	 * This is the PageView container; header, start and stop calls go to it and are skipped while
	 * it is unset.
	 */
	private PageView listener;

	@Override
	public PageView getContainer() {
		return listener;
	}

	@Override
	public void setContainer(PageView listener) {
		this.listener = listener;
	}

	@Override
	public final String getFrameUrl() {
		return url;
	}

	@Override
	public final void setFrameUrl(String url) {
		this.url = url;
	}

	private WebViewProvider webViewProvider;

	@Override
	public WebViewProvider getViewProvider() {
		if (webViewProvider == null) {
			webViewProvider = new WebViewProvider(this);
		}
		return webViewProvider;
	}

	private boolean interceptTouches;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!interceptTouches) {
			return super.onInterceptTouchEvent(ev);
		}
		// With interception on, an event headed for a child is also fed to this view's own
		// onTouchEvent. On a down, suppressTouch makes the next onTouchEvent call return true
		// untouched, so that down is not handled twice if it also reaches this view.
		boolean intercept = super.onInterceptTouchEvent(ev);
		if (!intercept) {
			onTouchEvent(ev);

			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				suppressTouch = true;
			}
		}
		return intercept;
	}

	private boolean suppressTouch;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (suppressTouch) {
			suppressTouch = false;
			return true;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			requestFocusIfNeeded();
		}
		// The dispatcher sees touches only while it is not idle; the web view gets every event
		// either way.
		if (touchHandler.isIdle()) {
			return super.onTouchEvent(ev);
		}
		touchHandler.dispatchTouch(ev);
		return super.onTouchEvent(ev);
	}

	private void requestFocusIfNeeded() {
		if (!isFocused()) {
			requestFocus();
		}
	}

	/**
	 * Delivers the key as a telecontroller event with {keyCode} and returns true whether or not a
	 * listener took it.
	 */
	@Override
	public boolean sendKeyCode(int keyCode) {
		JsonBuilder json = new JsonBuilder();
		json.put("keyCode", keyCode);
		callJs("telecontroller", json.toJsonObject());
		return true;
	}

	/**
	 * Reports focus only for this view itself, as a focuschange event with {focused}.
	 */
	@Override
	protected void notifyFocusChanged(View view, boolean focus) {
		if (view != this) {
			return;
		}
		JsonBuilder json = new JsonBuilder();
		json.put("focused", focus);
		callJs("focuschange", json.toJsonObject());
	}

	@Override
	public boolean handleKeyEvent(int keyCode) {
		return touchHandler.handleKeyEvent(keyCode);
	}

	@Override
	public void setUserAgent(String userAgent, boolean append) {
		PageEventDispatcher.setUserAgent(this, userAgent, append);
	}

	/**
	 * Only requests to show are forwarded; requests to hide are ignored here.
	 */
	@Override
	public void setLoadingVisible(boolean visible) {
		if (!visible) {
			return;
		}
		PageEventDispatcher.setLoadingVisible(this, visible);
	}

	public void dispatchOnResume(boolean online) {
		PageEventDispatcher.dispatchOnResume(this, online);
	}

	@Override
	public void setBounceEnabled(boolean enabled) {
		PageEventDispatcher.setBounceEnabled(this, enabled);
	}

	/**
	 * Sent as page event type 4, with the colour in the url slot.
	 */
	@Override
	public void setBackgroundColor(String color) {
		dispatchPageEvent(4, 0, null, color);
	}

	/**
	 * Clears the bridge flag so the next finish injects the bridge again, and drops the old page's
	 * listeners. Module state is reset only when history already has entries, so nothing is reset
	 * on the very first load.
	 */
	@Override
	public void onPageStarted(String url, Bitmap favicon, boolean fromCallback) {// page
																				// started
		setLoading(false);
		bridgeInjected = false;
		touchHandler.clearListeners();
		if (copyBackForwardList().getSize() > 0) {
			moduleManager.clearState();
		}
		windowHolder.onPageChanged(this, url, favicon, fromCallback);
		dispatchPageEvent(0, 0, null, url);
	}

	@Override
	public void onPageFinished(String url, boolean failing) {// page finished
		setLoading(true);
		// Progress 100 and the finished page both come here; the page gets the bridge once.
		if (!bridgeInjected) {
			bridgeInjected = true;
			evaluateScript(JsBridgeBuilder.getInstance().getScript(), null);
		}
		windowHolder.onPageStateChanged(this, url, failing);
		dispatchPageEvent(2, 100, null, url);
		// loadPage sets this flag; clearing now, after the new page finished, leaves the new page
		// as the current entry with no back history.
		if (clearHistoryPending) {
			clearHistory();
			clearHistoryPending = false;
		}
	}

	@Override
	public void onProgressChanged(int progress) {
		windowHolder.onPageProgress(this, progress);
		dispatchPageEvent(1, progress, null, null);
		// Reaching 100% also counts as finished, with URLUtil.isNetworkUrl(url) passed as the
		// second argument.
		if (100 == progress) {// page loaded (100%)
			String url = getUrl();
			onPageFinished(url, URLUtil.isNetworkUrl(url));
		}

	}

	@Override
	public void onReceivedTitle(String title) {
		// A null holder, as after destroy, drops the title.
		if (windowHolder == null) {
			return;
		}
		windowHolder.onPageUrlChanged(this, title);
		dispatchPageEvent(3, -1, title, null);
	}

	/**
	 * loading is false from page start and true once a page has finished; loadPage reads it to
	 * decide whether to clear history.
	 */
	private boolean loading;

	private boolean bridgeInjected;

	private void setLoading(boolean loading) {
		this.loading = loading;
	}

	@Override
	public boolean isLoading() {
		return loading;
	}

	@Override
	public Object invokeModule(String module, String method,
			UZModuleContext data) {
		return moduleManager.invoke(module, method, data);
	}

	@Override
	public String resolvePath(String path) {
		return moduleManager.resolvePath(path);
	}

	@Override
	public int getLayoutHeight() {
		return windowHolder.getLayoutHeight();
	}

	@Override
	public int getScreenWidth() {
		return windowHolder.getScreenWidth();
	}

	@Override
	public int getWidthDp() {
		return ScreenInfo.toDp(getWidth());
	}

	@Override
	public int getHeightDp() {
		return ScreenInfo.toDp(getHeight());
	}

	/**
	 * setLoadingEnabled stores this and isLoaded returns it; nothing else here reads it.
	 */
	private boolean scrollLocked;

	@Override
	public void setLoadingEnabled(boolean enabled) {
		this.scrollLocked = enabled;
	}

	@Override
	public boolean isLoaded() {
		return scrollLocked;
	}

	/**
	 * Forwards to the holder keyed by this view's frame url. The types used here are 0 started, 1
	 * progress, 2 finished (progress 100), 3 title (progress -1) and 4 background colour.
	 */
	public void dispatchPageEvent(int type, int progress, String title,
			String url) {
		if (isReleased()) {
			return;
		}
		windowHolder.onPageEvent(this.url, type, progress, title, url);
	}

	private WebViewCallback windowHolder;

	private int mode;

	private String url;

	private ModuleManager moduleManager;

	private Activity activity;

	private String pageTitle;

	private ScriptWindow moduleState;

	@Override
	public WebViewCallback getWindowHolder() {
		return windowHolder;
	}

	/**
	 * Mode 0 is the only mode that reports not destroyed and scrollable; mode 1 is visible and
	 * mode 3 is fullscreen.
	 */
	@Override
	public boolean isDestroyed() {
		return mode != 0;
	}

	@Override
	public boolean isVisible() {
		return mode == 1;
	}

	@Override
	public boolean isFullscreen() {
		return mode == 3;
	}

	@Override
	public boolean isScrollable() {
		return mode == 0;
	}

	@Override
	public String getWindowUrl() {
		if (isReleased()) {
			return null;
		}
		return windowHolder.getUrl();
	}

	@Override
	public String getPageTitle() {
		if (isReleased()) {
			return "";
		}
		// Never returns null: a released view or an unset title gives an empty string.
		return pageTitle != null ? pageTitle : "";
	}

	@Override
	public String getName() {
		return url;
	}

	@Override
	public void setName(String title) {
		this.pageTitle = title;
	}

	@Override
	public ScriptWindow getScriptWindow() {
		if (isReleased()) {
			return null;
		}
		return windowHolder.getModule();
	}

	@Override
	public void setWindow(ScriptWindow state) {
		this.moduleState = state;
	}

	@Override
	public ScriptWindow getRootWindow() {
		if (isReleased()) {
			return null;
		}
		// While no window has been set, each call creates a new ScriptWindow, so callers get null
		// only after release.
		return (moduleState != null) ? moduleState : new ScriptWindow(null);
	}

	private FocusBounds layoutInfo;

	@Override
	public void setLayoutInfo(FocusBounds fb) {
		this.layoutInfo = fb;
	}

	@Override
	public FocusBounds getLayoutInfo() {
		return layoutInfo;
	}

	@Override
	public PageInfo getPageInfo() {
		if (isReleased()) {
			return null;
		}
		return windowHolder.getPageInfo();
	}

	public UZWidgetInfo getWidgetInfo() {
		if (isReleased()) {
			return null;
		}
		return windowHolder.getPageInfo().getWidgetInfo();
	}

	@Override
	public void setHeader(HeaderConfig config, boolean add) {
		PageView listener = getContainer();
		if (listener != null) {
			listener.applyRefreshInfo(config, add);
		}
	}

	@Override
	public void onStart() {
		PageView listener = getContainer();
		if (listener != null) {
			listener.setHidden(false);
		}
	}

	@Override
	public void onStop() {
		PageView listener = getContainer();
		if (listener != null) {
			listener.setHidden(true);
		}
	}

	@Override
	public boolean scrollPageDown(boolean bottom) {
		if (isReleased()) {
			return false;
		}
		return super.pageDown(bottom);
	}

	@Override
	public boolean scrollPageUp(boolean top) {
		if (isReleased()) {
			return false;
		}
		return super.pageUp(top);
	}

	@Override
	public boolean scrollContentBy(int dx, int dy) {
		if (isReleased()) {
			return false;
		}
		super.scrollBy(dx, dy);
		invalidate();
		return true;
	}

	@Override
	public boolean scrollContentTo(int xPix, int yPix) {
		if (isReleased()) {
			return false;
		}
		super.scrollTo(xPix, yPix);
		invalidate();
		return true;
	}

	/**
	 * A shown view posts on itself; otherwise UiThread is used, and the runnable runs at once when
	 * the delay is zero or negative. Always returns true.
	 */
	@Override
	public boolean postDelayedSafe(Runnable runnable, long delay) {
		if (isShown()) {
			postDelayed(runnable, delay);
		} else if (delay > 0) {
			UiThread.postDelayed(runnable, delay);
		} else {
			UiThread.runOnUiThread(runnable);
		}
		return true;
	}

	@Override
	public void handleEvent(EventContext ec) {
		if (windowHolder == null || ec.isEmptyEvent()) {
			return;
		}
		if (windowHolder.handleEvent(ec)) {
			return;
		}
		touchHandler.registerListener(ec);

		// Replays an event that callJs could not deliver earlier, now that a listener exists.
		// viewappear is replayed only at a stack depth of 4 or less, and focuschange at 3 or less.
		if (EventNames.isViewAppear(ec.eventName)) {
			if (viewAppearListened && getStackDepth() <= 4) {
				callJs("viewappear", (Object) null);
			}
		} else if (EventNames.isFocusChange(ec.eventName)) {
			if (viewDisappearListened && getStackDepth() <= 3) {
				notifyFocusChanged(this, isFocused());
			}
		} else if (EventNames.isScrollToBottom(ec.eventName)) {
			// threshold is converted with ScreenInfo.toPixels before onOverScrolled uses it.
			setScrollThreshold(ec.getIntParam("threshold"));
		}
	}

	@Override
	public void removeEventListener(String name) {
		if (windowHolder == null) {
			return;
		}
		// A name the holder handles is left registered in the dispatcher.
		if (!windowHolder.handleUrl(name)) {
			touchHandler.unregisterListener(name);
		}
	}

	@Override
	public boolean callJs(String event, Object content) {
		// Returns true only if a registered listener took the event; an undelivered viewappear or
		// focuschange sets a flag that handleEvent checks.
		if (touchHandler.dispatchEvent(event, content)) {
			return true;
		}
		if (EventNames.isViewAppear(event)) {
			viewAppearListened = true;
		}
		if (EventNames.isFocusChange(event)) {
			viewDisappearListened = true;
		}
		return false;
	}

	@Override
	public void attachView(View view, ViewGroup.LayoutParams params,
			String s, boolean append, boolean flag) {
		if (isReleased()) {
			return;
		}
		windowHolder.addView(view, params, s, append, flag);
	}

	@Override
	public void attachView(View view) {
		if (isReleased()) {
			return;
		}
		windowHolder.attachView(view);
	}

	private EventDispatcher touchHandler;

	/**
	 * The clock starts at construction, so a scroll-to-bottom within 260 ms of creation is not
	 * sent.
	 */
	private long lastScrollTime = SystemClock.uptimeMillis();

	private boolean viewAppearListened;
	private boolean viewDisappearListened;

	/**
	 * Distance in pixels from the content end at which scrolling counts as reaching the bottom; it
	 * stays 0 until a scroll-to-bottom listener sets it.
	 */
	private int scrollThreshold;
	private int lastScrollY;
	private boolean reachedBottom;

	private boolean clearHistoryPending;

	private static float density = ScreenInfo.density;
	/**
	 * Computed once from the density at class load; at density 2 it is 3 px. A step of 3 px or
	 * less does not count as scrolling unless the view ends exactly at the content end.
	 */
	private static int bottomThresholdPx = (int) (1.5f * density);

	private void setScrollThreshold(int pixels) {// for dispatch event
		this.scrollThreshold = ScreenInfo.toPixels(pixels);
	}

	@Override
	public void disableLayerIfNeeded() {
		if (DeviceUtil.sdkInt < Build.VERSION_CODES.HONEYCOMB) {
			return;
		}
		// Only scrollable views, mode 0, drop their layer.
		if (isScrollable() && getLayerType() != View.LAYER_TYPE_NONE) {
			setLayerType(View.LAYER_TYPE_NONE, null);
		}
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
			boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		if (!touchHandler.isActive()) {
			return;
		}
		// A clamped, positive vertical scroll means the bottom edge was hit.
		reachedBottom = (clampedY && scrollY > 0);
		if (clampedY && scrollY > 0) {// scroll to bottom
			dispatchScrollToBottom();
		} else {
			// getContentHeight is in CSS pixels, so it is scaled by density. For example, content
			// of 1000 at density 2 is 2000 px, and a 100 px threshold gives 1900. scrollY 1200
			// with height 800 puts the view's bottom at 2000, past 1900 and at the content end, so
			// the event fires.
			int contentHeight = (int) (getContentHeight() * density);
			int reloadThreshold = contentHeight - scrollThreshold;
			// The line above reads the field scrollThreshold; from here on, the name means the
			// view's bottom edge.
			int scrollThreshold = scrollY + getHeight();

			int deltaY = scrollY - lastScrollY;
			boolean scrolling = !(deltaY <= bottomThresholdPx && scrollThreshold != contentHeight);
			lastScrollY = scrollY;

			if (scrollThreshold >= reloadThreshold && scrolling) {// scroll to
																	// percent
				dispatchScrollToBottom();
			}
		}

	}

	@Override
	public void dispatchScrollToBottom() {
		if (!touchHandler.isActive()) {
			return;
		}
		// lastScrollTime moves on every call, so calls less than 260 ms apart keep suppressing
		// each other. Calls at 0, 200 and 400 ms send only the first, and only if it came 260 ms
		// after the call before it.
		long now = SystemClock.uptimeMillis();
		long interval = now - lastScrollTime;
		lastScrollTime = now;
		if (interval > 260) {// html scroll event
			callJs("scrolltobottom", (Object) null);
		}
	}

	@Override
	public void destroy() {
		if (isReleased()) {
			return;
		}

		// Listeners are released first, then the view leaves its parent, then the modules are
		// released. invokeModule, resolvePath and onPageStarted must not run after this, because
		// the manager is gone.
		touchHandler.release();

		ViewGroup parent = (ViewGroup) getParent();
		if (parent != null) {
			parent.removeView(this);
		}
		moduleManager.release();
		moduleManager = null;
		windowHolder = null;
		activity = null;
		clearCache(false);
		releaseResources();
		super.destroy();
	}

	@Override
	public View asView() {
		return this;
	}

	@Override
	public View findViewByName(String id) {
		// An empty id names the parent view, or this view when it is detached; any other id is
		// looked up through the holder.
		if (StringUtils.isEmpty(id)) {
			View parent = ((View) getParent());
			if (parent != null) {
				return parent;
			} else {
				return this;
			}
		}
		return windowHolder.findView(id);
	}

	@Override
	public void addJsInterface(ViewMarker obj, String name) {
		addJavascriptInterface(obj, name);
	}

	@Override
	public void removeJsInterface(String name) {
		removeJavascriptInterface(name);
	}

	@Override
	public void loadPage(String url, HeaderMap headers) {
		if (StringUtils.isEmpty(url)) {
			return;
		}
		// isLoading is true once a page has finished; in that case, with history present, history
		// is cleared after the next page finishes.
		boolean pending2 = isLoading();
		final String ipHost = "http";
		// Urls starting with http, including https, resume as online; all others resume as
		// offline.
		if (url.startsWith(ipHost)) {
			dispatchOnResume(true);
		} else {
			dispatchOnResume(false);
		}
		if (headers == null) {
			loadUrl(url);
		} else {
			String userAgent = headers.getUserAgent();
			if (userAgent != null) {
				// The header's user agent goes through setUserAgent before the load starts.
				setUserAgent(userAgent, false);
			}
			loadUrl(url, headers);
		}
		if (pending2 && copyBackForwardList().getSize() > 0) {
			clearHistoryPending = true;
		}
	}

	@Override
	public void loadContent(String baseUrl, String data) {
		if (StringUtils.isEmpty(data)) {
			return;
		}
		if (!StringUtils.isEmpty(baseUrl)) {
			loadContentWithBase(baseUrl, data, null);
		} else {
			loadData(data, defaultMimeType, "UTF-8");
		}
	}

	@Override
	public int toPixels(int dp) {
		return convertDpToPx(dp);
	}

	@Override
	public boolean isReady() {
		return isReleased();
	}

	@Override
	public void onFrameResume() {
	}

	@Override
	public void onFramePause() {
	}

	@Override
	public void setRequestedOrientation(int orientation) {
	}

	@Override
	public void setScaleEnabled(boolean enabled) {
		getSettings().setSupportZoom(enabled);
		getSettings().setBuiltInZoomControls(enabled);
	}

	@Override
	public void setAllowEdit(boolean enabled) {
		// Without it a long press selects no text.
		setLongClickable(enabled);
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("frame[");
		b.append(url);
		b.append("]");
		b.append("@");
		b.append(Integer.toHexString(hashCode()));
		return b.toString();
	}
}
