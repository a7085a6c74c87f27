/*
 * Hosts page content in a FrameLayout and bridges a page's lifecycle, script events and layout
 * requests to the WebViewCallback supplied at construction. Page callbacks (start, progress,
 * finish, title) update the loading state, are forwarded to the callback, and are then reported
 * through dispatchEvent with a numeric event type. Script listeners are registered with an
 * EventDispatcher, which also gets first look at touches and key presses while it is not idle.
 * callJs delivers named events to that dispatcher, and onOverScrolled with dispatchScrollToBottom
 * turns scrolling near the end of the content into debounced scrolltobottom events. prepare must
 * run before any module call, and after destroy the destroyed flag makes the guarded methods
 * return early, false or null.
 */
package com.uzmap.pkg.frame;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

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
import com.uzmap.pkg.uzcore.control.WebViewCallback;
import com.uzmap.pkg.uzcore.control.PageView;
import com.uzmap.pkg.uzcore.control.RefreshController;
import com.uzmap.pkg.uzcore.page.PageInfo;
import com.uzmap.pkg.uzcore.webview.FocusBounds;
import com.uzmap.pkg.uzcore.uzmodule.ModuleManager;
import com.uzmap.pkg.uzcore.uzmodule.ScriptWindow;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.options.EventContext;
import com.uzmap.pkg.uzcore.uzmodule.options.HeaderConfig;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

import java.util.Map;

public class WebFrameView extends FrameLayout implements WebViewController {

	/**
	 * Content type that loadContent passes to loadData when there is no base URL; on Lollipop and
	 * later it carries an explicit UTF-8 charset.
	 */
	public static final String HTML_MIME_TYPE = DeviceUtil.sdkInt >= Build.VERSION_CODES.LOLLIPOP ? "text/html; charset=UTF-8"
			: "text/html";

	/**
	 * Minimum gap in milliseconds between two scroll-to-bottom checks before
	 * dispatchScrollToBottom delivers an event.
	 */
	private static final long TAP_TOUCH_TOLERANCE = 260L;

	/**
	 * Screen density, read once when the class loads; onOverScrolled multiplies the content height
	 * by it.
	 */
	private static float scale = ScreenInfo.density;

	/**
	 * Downward scroll step in pixels at or below which a move counts as slow; with density 2 this
	 * is 3.
	 */
	private static int scrollSlop = (int) (1.5f * scale);

	private int frameType;

	protected String frameName;

	private ScriptWindow moduleConfig;

	private WebViewProvider webViewProvider;

	private WebViewCallback frameListener;

	private PageView frameInfo;

	private boolean pageLoading;

	private EventDispatcher touchHelper;

	private ModuleManager moduleManager;

	private String url;

	private FocusBounds state;

	private boolean loading;

	private long lastScrollTime = SystemClock.uptimeMillis();

	/**
	 * When true, onInterceptTouchEvent also feeds events that are not intercepted to this view's
	 * own onTouchEvent. Only attachView(View, boolean) sets it, and only to true.
	 */
	private boolean interceptTouch;

	/**
	 * Pixel distance before the end of the content at which scroll-to-bottom fires; it stays 0
	 * until a scroll-to-bottom listener supplies a threshold.
	 */
	private int scrollThreshold;

	/**
	 * scrollY from the previous onOverScrolled pass, used to measure the size of each step.
	 */
	private int lastScrollY;

	private boolean overScrolledBottom;

	/**
	 * Set when a viewappear event found no listener, so that handleEvent can replay it to a
	 * listener registered later.
	 */
	private boolean appearedFlag;

	private boolean disappearedFlag;

	private Activity activity;

	/**
	 * Set by markDestroyed at the end of destroy; the guarded methods test it through
	 * isDestroyedState.
	 */
	private boolean destroyed = false;

	/**
	 * The context must be an Activity, or the cast below throws ClassCastException. frameType
	 * alone decides what isDestroyed, isVisible, isFullscreen and isScrollable return.
	 */
	public WebFrameView(int frameType, Context context,
			WebViewCallback frameListener2) {
		super(context);
		frameListener = frameListener2;
		this.frameType = frameType;
		activity = (Activity) context;
		touchHelper = new EventDispatcher(context);
	}

	@Override
	public void prepare() {
		// Initialises the module manager from the debug flag and root path in the callback's
		// PageInfo. This must run before onPageStarted, invokeModule, resolvePath or destroy,
		// because each of them dereferences moduleManager.
		PageInfo pageModel = getPageInfo();
		boolean keepAlive = pageModel.debug;
		String name = pageModel.getRootPath();
		moduleManager = new ModuleManager(this);
		moduleManager.init(keepAlive, name);
	}

	@Override
	public void attachView(View view, boolean transition) {
		addView(view);

		// A transitional attach switches on touch interception for the rest of this view's life; a
		// later false argument leaves an earlier true in place.
		if (transition)
			interceptTouch = transition;
	}

	@Override
	public String getName() {
		return frameName;
	}

	@Override
	public void setFrameUrl(String name) {
		frameName = name;
	}

	@Override
	public PageView getContainer() {
		return frameInfo;
	}

	@Override
	public void setContainer(PageView container) {
		frameInfo = container;
	}

	@Override
	public WebViewProvider getViewProvider() {
		// Created on the first request and reused afterwards.
		if (webViewProvider == null) {
			webViewProvider = new WebViewProvider(this);
		}

		return webViewProvider;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		if (!interceptTouch) {
			return super.onInterceptTouchEvent(ev);
		} else {
			// The normal interception decision is kept, but events that pass on to children are
			// also run through onTouchEvent, so this frame sees them too.
			final boolean intercept = super.onInterceptTouchEvent(ev);

			if (!intercept) {
				onTouchEvent(ev);
			}

			return intercept;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// While the dispatcher is idle, touches take the normal path only; otherwise the
		// dispatcher sees each event first and normal dispatch still follows.
		if (touchHelper.isIdle()) {
			return super.dispatchTouchEvent(ev);
		}

		touchHelper.dispatchTouch(ev);

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * User agent, loading indicator, page flag and bounce settings are accepted and ignored here;
	 * loadPage still calls setUserAgent and setPageFlag.
	 */
	@Override
	public void setUserAgent(String userAgent, boolean append) {
	}

	@Override
	public boolean handleKeyEvent(int keyCode) {
		return touchHelper.handleKeyEvent(keyCode);
	}

	@Override
	public void setLoadingVisible(boolean visible) {
	}

	public void setPageFlag(boolean page) {
	}

	@Override
	public void setBounceEnabled(boolean bounce) {
	}

	@Override
	public void setBackgroundColor(String color) {
		// Background colour requests are reported as event type 4, with the colour in the last
		// argument.
		dispatchEvent(4, 0, null, color);
	}

	@Override
	public void onPageStarted(String url, Bitmap favicon, boolean touchReachable) {
		// Listener and module state are cleared before the callback and event type 0 report the
		// new URL.
		setLoading(false);
		touchHelper.clearListeners();
		moduleManager.clearState();
		frameListener.onPageChanged(this, url, favicon, touchReachable);
		dispatchEvent(0, 0, null, url);
	}

	@Override
	public void onPageFinished(String url, boolean touchReachable) {
		setLoading(true);
		frameListener.onPageStateChanged(this, url, touchReachable);
		dispatchEvent(2, 100, null, url);
	}

	@Override
	public void onProgressChanged(int newProgress) {
		frameListener.onPageProgress(this, newProgress);
		dispatchEvent(1, newProgress, null, null);
		// Full progress is treated as a page finish. The URL stored through setName is passed on,
		// and touchReachable is true only for an http or https URL, as decided by
		// URLUtil.isNetworkUrl.
		if (100 == newProgress) {
			String url = getPageTitle();
			onPageFinished(url, URLUtil.isNetworkUrl(url));
		}
	}

	@Override
	public void onReceivedTitle(String title) {
		if (frameListener == null) {
			return;
		}
		frameListener.onPageUrlChanged(this, title);
		// Title changes go out as event type 3, with data -1 and the title in the target slot.
		dispatchEvent(3, -1, title, null);
	}

	private void setLoading(boolean pending) {
		loading = pending;
	}

	@Override
	public boolean isLoading() {
		return loading;
	}

	@Override
	public Object invokeModule(String moduleName, String moduleMethod,
			UZModuleContext moduleContext) {
		return moduleManager.invoke(moduleName, moduleMethod, moduleContext);
	}

	@Override
	public String resolvePath(String path) {
		return moduleManager.resolvePath(path);
	}

	@Override
	public int getLayoutHeight() {
		return frameListener.getLayoutHeight();
	}

	@Override
	public int getScreenWidth() {
		return frameListener.getScreenWidth();
	}

	@Override
	public int getWidthDp() {
		return ScreenInfo.toDp(getWidth());
	}

	@Override
	public int getHeightDp() {
		return ScreenInfo.toDp(getHeight());
	}

	@Override
	public void setLoadingEnabled(boolean enabled) {
		// Separate from the loading field: isLoaded reports only what was last passed here.
		pageLoading = enabled;
	}

	@Override
	public boolean isLoaded() {
		return pageLoading;
	}

	/**
	 * Common sink for page events. It does nothing once destroyed; otherwise it passes the frame
	 * name, the type code, a number and two optional strings to the callback. The codes used here
	 * are 0 start, 1 progress, 2 finish, 3 title and 4 background colour.
	 */
	public void dispatchEvent(int eventType, int eventData,
			String targetUrl, String fromUrl) {
		if (isDestroyedState()) {
			return;
		}

		frameListener.onPageEvent(getName(), eventType, eventData,
				targetUrl, fromUrl);
	}

	@Override
	public void handleEvent(EventContext context) {
		// Empty events are dropped and the callback gets the first chance; only the events it
		// declines are registered with the dispatcher.
		if (frameListener == null || context.isEmptyEvent()) {
			return;
		}
		if (frameListener.handleEvent(context)) {
			return;
		}
		final EventDispatcher delegate = touchHelper;

		delegate.registerListener(context);

		final String key = context.eventName;
		// A viewappear listener added after the appearance already happened is sent the event at
		// once, because appearedFlag records that an earlier delivery had no taker.
		if (EventNames.isViewAppear(key)) {
			if (appearedFlag) {
				callJs("viewappear", null);
			}
		} else if (!EventNames.isFocusChange(key) && EventNames.isScrollToBottom(key)) {
			// Scroll-to-bottom listeners carry a threshold that ScreenInfo.toPx converts into the
			// pixel distance onOverScrolled tests against.
			int threshold = context.getIntParam("threshold");
			setScrollThreshold(threshold);
		}
	}

	@Override
	public void removeEventListener(String name) {

		if( frameListener == null ){
			return;
		}
		
		// The callback may consume the removal; otherwise the listener is dropped from the
		// dispatcher.
		if (frameListener.handleUrl(name)) {
			return;
		}

		touchHelper.unregisterListener(name);
	}

	@Override
	public boolean callJs(String key, Object value) {
		// Returns true when the dispatcher delivered the event. When delivery fails, the flags
		// record the missed event so that handleEvent can replay viewappear later.
		if (touchHelper.dispatchEvent(key, value)) {
			return true;
		}

		if (EventNames.isViewAppear(key)) {
			appearedFlag = true;
		}

		if (EventNames.isFocusChange(key)) {
			disappearedFlag = true;
		}

		return false;
	}

	@Override
	public void attachView(View view, ViewGroup.LayoutParams lp, String fixedCurrentID,
			boolean loading, boolean isScrollable) {
		// Adding a view is handed to the callback with the layout and placement flags unchanged;
		// after destroy the request is ignored.
		if (isDestroyedState()) {
			return;
		}

		frameListener.addView(view, lp, fixedCurrentID, loading,
				isScrollable);
	}

	@Override
	public void detachView(View view) {
		if (isDestroyedState()) {
			return;
		}

		// Removes the view from whatever parent it has, which need not be this frame.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null)
			parent.removeView(view);
	}

	@Override
	public WebViewCallback getWindowHolder() {
		return frameListener;
	}

	@Override
	public boolean isDestroyed() {
		// Any type other than 0 reports true here. In the methods below, type 0 is scrollable,
		// type 1 is visible and type 3 is fullscreen.
		if (frameType != 0) {
			return true;
		}

		return false;
	}

	@Override
	public boolean isVisible() {
		if (frameType == 1) {
			return true;
		}

		return false;
	}

	@Override
	public boolean isFullscreen() {
		if (frameType == 3) {
			return true;
		}

		return false;
	}

	@Override
	public boolean isScrollable() {
		if (frameType == 0) {
			return true;
		}

		return false;
	}

	@Override
	public String getWindowUrl() {
		if (isDestroyedState()) {
			return null;
		}

		return frameListener.getUrl();
	}

	@Override
	public String getPageTitle() {
		if (isDestroyedState()) {
			return "";
		}

		// Returns the value stored by setName and is never null; getPageUrl and onProgressChanged
		// read the URL through here.
		return url != null ? url : "";
	}

	@Override
	public void setName(String name) {
		url = name;
	}

	@Override
	public ScriptWindow getScriptWindow() {
		if (isDestroyedState()) {
			return null;
		}

		return frameListener.getModule();
	}

	@Override
	public void setWindow(ScriptWindow config) {
		moduleConfig = config;
	}

	@Override
	public ScriptWindow getRootWindow() {
		if (isDestroyedState()) {
			return null;
		}

		// When no window has been set through setWindow, each call returns a new empty
		// ScriptWindow rather than null.
		return moduleConfig != null ? moduleConfig : new ScriptWindow(
				null);
	}

	@Override
	public void setLayoutInfo(FocusBounds state) {
		this.state = state;
	}

	@Override
	public FocusBounds getLayoutInfo() {
		return state;
	}

	@Override
	public PageInfo getPageInfo() {
		if (isDestroyedState()) {
			return null;
		}

		return frameListener.getPageInfo();
	}

	public UZWidgetInfo getWidgetInfo() {
		if (isDestroyedState()) {
			return null;
		}

		return frameListener.getPageInfo().getWidgetInfo();
	}

	@Override
	public void setHeader(HeaderConfig s, boolean clearSelf) {

		// The parent must be a RefreshController or null, or the cast throws. The same holds in
		// onStart, which calls the parent's onRelease, and in onStop, which calls its
		// startRefresh.
		RefreshController parent = (RefreshController) getParent();
		if (parent != null) {
			parent.applyRefreshInfo(s, clearSelf);
		}
	}

	@Override
	public void onStart() {
		RefreshController parent = (RefreshController) getParent();
		if (parent != null) {
			parent.onRelease();
		}
	}

	@Override
	public void onStop() {
		RefreshController parent = (RefreshController) getParent();
		if (parent != null) {
			parent.startRefresh();
		}
	}

	@Override
	public boolean scrollPageDown(boolean bottom) {
		// Both page-scroll requests return false whether or not the view is destroyed.
		if (isDestroyedState()) {
			return false;
		}
		return false;
	}

	@Override
	public boolean scrollPageUp(boolean top) {
		if (isDestroyedState()) {
			return false;
		}
		return false;
	}

	@Override
	public boolean scrollContentBy(int dx, int dy) {
		if (isDestroyedState()) {
			return false;
		}

		// Relative move; scrollContentTo below sets an absolute position.
		super.scrollBy(dx, dy);
		invalidate();
		return true;
	}

	@Override
	public boolean scrollContentTo(int left, int top) {
		if (isDestroyedState()) {
			return false;
		}

		super.scrollTo(left, top);
		invalidate();
		return true;
	}

	@Override
	public boolean postDelayedSafe(Runnable action, long delay) {
		// Uses the view's own queue only while the view is shown. Otherwise the UiThread helper
		// runs the action, at once for a delay of zero or less. The result is true in every case.
		if (isShown()) {
			postDelayed(action, delay);
		} else if (delay > 0) {
			UiThread.postDelayed(action, delay);
		} else {
			UiThread.runOnUiThread(action);
		}

		return true;
	}

	private void setScrollThreshold(int threshold) {

		scrollThreshold = ScreenInfo.toPx(threshold);
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
			boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

		// Scroll-to-bottom is evaluated only while the dispatcher is active.
		if (!touchHelper.isActive())
			return;

		// Hitting the lower scroll limit (clamped with a positive scrollY) fires straight away and
		// skips the threshold test.
		overScrolledBottom = clampedY && scrollY > 0;
		if (overScrolledBottom) {
			dispatchScrollToBottom();
			return;
		}

		// Example: a content height of 1000 at density 2 gives 2000 px, and a scrollThreshold of
		// 100 puts the threshold at 1900.
		int contentHeightDip = (int) (getContentHeight() * scale);
		int threshold = contentHeightDip - scrollThreshold;

		int bottom = scrollY + getHeight();
		// small downward moves only count once the very bottom is reached
		boolean slowUp = scrollY - lastScrollY <= scrollSlop;
		// With scrollSlop 3, a step from 1147 to 1150 is slow and counts only if bottom equals the
		// content height exactly; a step of 4 or more always counts.
		boolean needCallBack = !slowUp || bottom == contentHeightDip;
		lastScrollY = scrollY;

		// Continuing the example: view height 800 and scrollY 1150 give bottom 1950, which is at
		// least 1900, so dispatchScrollToBottom runs if the move counted.
		if (bottom >= threshold && needCallBack) {
			dispatchScrollToBottom();
		}
	}

	@Override
	public void dispatchScrollToBottom() {

		if (!touchHelper.isActive())
			return;

		// lastScrollTime is updated on every call, so calls 200 ms apart keep suppressing each
		// other, while a call 300 ms after the previous one reaches callJs.
		long current = SystemClock.uptimeMillis();
		long space = current - lastScrollTime;
		lastScrollTime = current;
		if (space > TAP_TOUCH_TOLERANCE) {
			callJs("scrolltobottom", null);
		}
	}

	@Override
	public void destroy() {
		// A second call returns here. Teardown releases the dispatcher, removes this view from its
		// parent, releases the modules, nulls the references and sets the destroyed flag last.
		if (isDestroyedState())
			return;

		touchHelper.release();
		ViewGroup parent = (ViewGroup) getParent();
		if (parent != null)
			parent.removeView(this);
		moduleManager.release();
		moduleManager = null;
		frameListener = null;
		activity = null;

		clearCache(false);
		markDestroyed();
	}

	public boolean isDestroyedState() {
		return destroyed;
	}

	public final void markDestroyed() {
		destroyed = true;
	}

	@Override
	public View asView() {
		return this;
	}

	@Override
	public View findViewByName(String target) {

		// An empty target names the parent, or this frame when it has no parent. A leading #
		// searches the children with the # stripped, and any other name is resolved by the
		// callback.
		if (StringUtils.isEmpty(target)) {
			ViewParent p = getParent();
			return p != null ? (View) p : this;
		} else if (target.startsWith("#")) {
			return findChildView(target.substring(1));
		}

		return frameListener.findView(target);
	}

	@Override
	public void addJsInterface(ViewMarker parser, String color) {
	}

	@Override
	public void removeJsInterface(String alias) {
	}

	@Override
	public void loadPage(String url, HeaderMap headers) {
		if (StringUtils.isEmpty(url)) {
			return;
		}

		// The http prefix test also matches https URLs.
		if (url.startsWith("http")) {
			setPageFlag(true);
		} else {
			setPageFlag(false);
		}

		if (headers == null) {
			loadUrlDefault(url);
		} else {
			// The user agent from the headers replaces the current one (append is false) before
			// the URL loads with those headers.
			final String ua = headers.getUserAgent();
			if (ua != null) {
				setUserAgent(ua, false);
			}

			loadUrl(url, headers);
		}
	}

	@Override
	public void loadContent(String url, String content) {
		if (StringUtils.isEmpty(content)) {
			return;
		}

		// With a base URL the HTML goes through loadHtml; without one it is loaded as data using
		// HTML_MIME_TYPE and UTF-8.
		if (!StringUtils.isEmpty(url)) {
			loadHtml(url, content, null);
		} else {
			loadData(content, HTML_MIME_TYPE, "UTF-8");
		}
	}

	@Override
	public int toPixels(int gravity) {
		ViewParent parent = getParent();
		View view = parent != null ? (View) parent : this;

		// Returns the named edge of the parent, or of this frame when it has no parent. Only exact
		// TOP, LEFT, BOTTOM or RIGHT values match, so combined gravities such as TOP|LEFT give 0.
		if (gravity == Gravity.TOP) {
			return view.getTop();
		} else if (gravity == Gravity.LEFT) {
			return view.getLeft();
		} else if (gravity == Gravity.BOTTOM) {
			return view.getBottom();
		} else if (gravity == Gravity.RIGHT) {
			return view.getRight();
		}

		return 0;
	}

	/**
	 * The operations from here through findChildView do nothing in this class, returning false, 0
	 * or null where a value is required.
	 */
	@Override
	public void setRequestedOrientation(int mode) {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void evaluateScript(String js, ValueCallback callback) {
	}

	@Override
	public void stopLoading() {
	}

	@Override
	public boolean canGoBack() {
		return false;
	}

	@Override
	public boolean canGoForward() {
		return false;
	}

	@Override
	public void goBack() {
	}

	@Override
	public void goForward() {
	}

	@Override
	public void clearCache(boolean includeDiskFiles) {
	}

	@Override
	public void clearHistory() {
	}

	@Override
	public void onFramePause() {
	}

	@Override
	public void onFrameResume() {
	}

	@Override
	public void setTouchEnabled(boolean hidden) {
	}

	@Override
	public void reload() {
	}

	@Override
	public int getContentHeight() {
		return 0;
	}

	@Override
	public void pauseTimers() {
	}

	@Override
	public void resumeTimers() {
	}

	@Override
	public void loadData(String data, String mimeType, String encoding) {
	}

	@Override
	public void loadDataWithBaseURL(String baseUrl, String data,
			String mimeType, String encoding, String historyUrl) {
	}

	@Override
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
	}

	public void loadUrlDefault(String url) {
		if (isDestroyedState()) {
			return;
		}
	}

	public final void loadHtml(String baseUrl, String data, String historyUrl) {
	}

	@Override
	public boolean canGoBackOrForward(int steps) {
		return false;
	}

	@Override
	public void goBackOrForward(int steps) {
	}

	@Override
	public boolean pageUp(boolean top) {
		return false;
	}

	@Override
	public boolean pageDown(boolean bottom) {
		return false;
	}

	@Override
	public String getUrl() {
		return null;
	}

	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public Bitmap getFavicon() {
		return null;
	}

	@Override
	public int getProgress() {
		return 0;
	}

	/**
	 * findViewByName uses this lookup for names that start with #; here it returns null.
	 */
	protected View findChildView(String target) {
		return null;
	}

	@Override
	public boolean isReady() {
		return isDestroyedState();
	}

	@Override
	public String getFrameUrl() {
		return frameName;
	}

	@Override
	public void attachView(View view) {
		// This single-argument attach hands the view to the callback, unlike attachView(View,
		// boolean), which adds it to this frame directly.
		if (isDestroyedState()) {
			return;
		}
		frameListener.attachView(view);
	}

	@Override
	public String getPageUrl() {
		return getPageTitle();
	}

	@Override
	public void loadPageUrl(String url) {
		loadPage(url, null);
	}

	@Override
	public void retryLoad() {
		reload();
	}

	/**
	 * The header and touch settings below are accepted and ignored; isTouchEnabled always returns
	 * true and sendKeyCode always returns false.
	 */
	@Override
	public void setHeader(String name, String value) {
	}

	@Override
	public void setHeaders(String url, HeaderMap headers) {
	}

	@Override
	public boolean isTouchEnabled() {
		return true;
	}

	@Override
	public void disableLayerIfNeeded() {
	}

	@Override
	public boolean sendKeyCode(int keyCode) {
		return false;
	}

	@Override
	public void setScaleEnabled(boolean enabled) {
	}

	@Override
	public void setAllowEdit(boolean enabled) {
	}

	@Override
	public String toString() {
		// frameName is null until setFrameUrl runs, which gives frame[null]@ followed by the
		// identity hash in hex.
		return "frame[" + getName() + "]" + "@"
				+ Integer.toHexString(hashCode());
	}
}
