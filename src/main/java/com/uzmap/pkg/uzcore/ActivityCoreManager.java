/*
 * Keeps one manager per host Activity in a static table and routes that Activity's lifecycle
 * calls, intents, events and JS calls to a WidgetManager delegate. Web-view callbacks go to an
 * optional WebEventListener that the host sets. Call getInstance first, then initPageDelegate:
 * until the delegate exists, most routing methods return early, and page state falls back to the
 * SuperWebview loaded config. Without a listener, the forwarding methods return false or do
 * nothing. A pending auth URL is held until onFirstPageFinish2 runs, and a pending activity result
 * until deliverActivityResult runs. destroy removes the entry, so a later getInstance for the same
 * Activity builds a fresh manager.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.webkit.ConsoleMessage;

import com.evdavex.update.model.IncrementPackage;
import com.evdavex.util.StringUtils;
import com.uzmap.pkg.debug.LogUtils;
import com.uzmap.pkg.device.DeviceUtil;
import com.uzmap.pkg.device.StatusBarHelper;
import com.uzmap.pkg.util.UiThread;
import com.uzmap.pkg.openapi.WebViewProvider;
import com.uzmap.pkg.uzcore.annotation.InstanceMethod;
import com.uzmap.pkg.uzcore.bar.DraggableDebugView;
import com.uzmap.pkg.uzcore.bar.RootLayout;
import com.uzmap.pkg.uzcore.config.ConfigLoader;
import com.uzmap.pkg.uzcore.config.WidgetInfo;
import com.uzmap.pkg.uzcore.uzmodule.ActivityResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.options.EventContext;
import com.uzmap.pkg.uzcore.uzmodule.options.ModuleParamBase;
import com.uzmap.pkg.uzcore.uzmodule.options.WidgetContext;
import com.uzmap.pkg.uzcore.webview.TouchBlockingLayout;
import com.uzmap.pkg.uzcore.cache.CompressedByteCache;
import com.uzmap.pkg.uzcore.web.AccessChecker;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 管理与Activity绑定的核心实例；统一应用事件的路由、分发。
 */
public class ActivityCoreManager {
    /**
     * 按Activity保存的实例
     */
    private static Hashtable<String, ActivityCoreManager> instances;

    static {
        // Hashtable methods are synchronized, so lookups from different threads go through one
        // lock. Each manager stays reachable from this table until destroy removes it.
        instances = new Hashtable<String, ActivityCoreManager>();
    }

    /**
     * Set by the host through setListener. While it is null, every forwarding method falls back to
     * a default: false, 0 or the content view's size, or no action.
     */
    private WebEventListener listener;
    /**
     * Created only by the first initPageDelegate call. While it is null, nearly every routing
     * method returns early, and getPageState and getActiveState read appState instead.
     */
    private WidgetManager coreDelegate;
    /**
     * Shared SuperWebview singleton. It supplies the loaded config when no delegate exists, and
     * the values that getAppId and getAppName return.
     */
    private SuperWebview appState;
    // 辅助检测访问url是否合法的工具；
    protected AccessChecker accessChecker;
    // 宿主activity引用
    private Activity activity;

    /**
     * The single outstanding activity-result receiver. startActivityForResult refuses new requests
     * while it is set, and deliverActivityResult clears it after one delivery.
     */
    private ActivityResult pendingResult;
    /**
     * Auth URL requested before the first page finished. Only the latest request is kept, because
     * each early call overwrites it; onFirstPageFinish2 replays it once.
     */
    private String pendingUrl;

    private RootLayout contentView;

    /**
     * Set only by onFirstPageFinish2 and never reset here. It decides whether loadAuthUrl runs now
     * or defers.
     */
    private boolean firstPageFinished;

    private String jsonData;

    /**
     * Static, so it is shared by every manager; destroy on any Activity clears it for all of them.
     */
    private static boolean globalFlag;

    /**
     * Private, so managers come only from getInstance, which keeps one manager per Activity key.
     */
    private ActivityCoreManager(Activity activity) {
        this.activity = activity;
        appState = SuperWebview.getInstance();
        // 初始化一个辅助检测访问url是否合法的工具；
        accessChecker = new AccessChecker();
        accessChecker.attach(activity);
    }

    private static void removeInstance(Activity activity) {
        // The same activityToStr key is used for put, find and remove, so an Activity always maps
        // to the same slot.
        String key = UZCoreUtil.activityToStr(activity);
        instances.remove(key);
    }

    private static void putInstance(Activity activity, ActivityCoreManager core) {
        String key = UZCoreUtil.activityToStr(activity);
        instances.put(key, core);
    }

    private static ActivityCoreManager findInstance(Activity activity) {
        String key = UZCoreUtil.activityToStr(activity);
        return instances.get(key);
    }

    /**
     * Returns the registered manager for this Activity, or creates and registers one. A null
     * Activity yields null and registers nothing.
     */
    public static ActivityCoreManager getInstance(Activity activity) {
        if (activity == null) {
            return null;
        }

        ActivityCoreManager impl = findInstance(activity);
        if (impl == null) {
            impl = new ActivityCoreManager(activity);
            putInstance(activity, impl);
        }

        return impl;
    }

    /**
     * 以安全的方式创建ActivityCoreManager实例的引用；
     */
    public static ActivityCoreManager getInstanceSafe(Activity activity) {
        if (activity == null) {
            return null;
        }
        return getInstance(activity);
    }

    public void initPageDelegate(WidgetInfo config) {
        // Only the first call builds the delegate and its root widget; a later call with a
        // different config is ignored.
        if (coreDelegate == null) {
            coreDelegate = new WidgetManager(this);
            coreDelegate.initRootWidget(config);
        }
    }

    public void setContentView(RootLayout frame) {
        this.contentView = frame;
    }

    public RootLayout getContentView() {
        return contentView;
    }

    public void setListener(WebEventListener listener) {
        this.listener = listener;
    }

    public WebEventListener getListener() {
        return listener;
    }

    public boolean hasOptionEnabled() {
        WidgetInfo config = getPageState();
        return config.enabled;
    }

    public boolean isAppRunning() {
        // True while launching or in the foreground. Across this class it gates the debug overlay
        // and debug messages.
        return isStarting() || isAppForeground();
    }

    public boolean isAppForeground() {
        return ActivityTracker.getInstance().isInForeground();
    }

    public boolean isStarting() {
        return ScreenInfo.getInstance().isLaunching();
    }

    public Activity getActivity() {
        return this.activity;
    }

    public static void enableFlag() {
        globalFlag = true;
    }

    public static void disableFlag() {
        globalFlag = false;
    }

    public static boolean isFlagSet() {
        return globalFlag;
    }

    /**
     * Root config from the delegate, whereas getActiveState asks for the current one. Both read
     * appState before initPageDelegate.
     */
    public WidgetInfo getPageState() {
        if (coreDelegate != null) {
            return coreDelegate.getConfig();
        } else {
            return appState.getLoadedConfig();
        }
    }

    public WidgetInfo getActiveState() {
        if (coreDelegate != null) {
            return coreDelegate.getCurrentConfig();
        } else {
            return appState.getLoadedConfig();
        }
    }

    public void applyStatusBar() {
        if (coreDelegate == null) {
            return;
        }

        // The current page is reloaded before the status bar mode is chosen.
        coreDelegate.reloadCurrent();

        // 按当前运行状态切换状态栏模式
        if (DeviceUtil.sdkInt >= Build.VERSION_CODES.KITKAT) {
            if (hasOptionEnabled() || isAppRunning()) {
                StatusBarHelper.setStatusBarTranslucent(activity, true);
            } else {
                StatusBarHelper.setStatusBarTranslucent(activity, false);
            }
        }
    }

    // 释放当前Activity相关的资源
    public void destroy() {
        // A manager that never got a delegate is only removed from instances here.
        if (coreDelegate == null) {
            // A manager without a delegate has no registry or cache state to clear, so it is only
            // unregistered.
            removeInstance(activity);
            return;
        }
        // The shared static flag and the byte cache are cleared before unregistering. This affects
        // every manager, not just this Activity's.
        disableFlag();
        coreDelegate.clearRegistry();
        CompressedByteCache.getInstance().clearCache();
        // 将当前ActivityCoreManager实例引用自管理的容器移除
        removeInstance(activity);
        // 重置单次处理appintent
        appIntentHandled = false;
    }

    public final boolean isFirstPageFinished() {
        return firstPageFinished;
    }

    /**
     * 判断并且执行back键的处理行为；
     * 
     * @return <code>true</code>前置逻辑已处理返回；否则走正常流程。
     */
    public final boolean hasPendingWork() {
        if (coreDelegate == null)
            return false;
        // The delegate returns true when it consumed the back press itself, for example by
        // navigating within the widget.
        return coreDelegate.goBack();
    }

    public final void onPause() {
        if (coreDelegate == null) {
            return;
        }

        coreDelegate.pauseCurrent();
        // Debugging on the overlay stops on pause and restarts on resume, but only while
        // isAppRunning holds.
        if (isAppRunning()) {
            DraggableDebugView.getInstance(activity).stopDebug();
        }
    }

    public final void onResume() {
        if (coreDelegate == null) {
            return;
        }

        coreDelegate.resumeCurrent();
        if (isAppRunning()) {
            DraggableDebugView.getInstance(activity).startDebug();
        }
    }

    /**
     * Two dispatchIntent overloads are used: this one carries an action name and event id, and
     * deliverIntent passes only the Intent.
     */
    public final void routeIntent(String actionName, Intent localIntent, String eventId) {
        if (coreDelegate == null) {
            return;
        }
        coreDelegate.dispatchIntent(actionName, localIntent, eventId);
    }

    public final void dispatchCallback(boolean hasSuccess, String eventId) {
        if (coreDelegate == null) {
            return;
        }
        coreDelegate.dispatchEvent(hasSuccess, eventId);
    }

    public final void deliverIntent(Intent intent) {
        if (coreDelegate == null) {
            return;
        }
        coreDelegate.dispatchIntent(intent);
    }

    public final void dispatchResult(boolean isPaused, IncrementPackage info) {
        if (coreDelegate == null) {
            return;
        }
        coreDelegate.dispatchResult(isPaused, info);
    }

    public final void deliverEvent(WebViewController webview, EventContext context) {
        // The listener hears the event even when no delegate exists; the delegate queues it only
        // after initPageDelegate.
        if (listener != null) {
            listener.deliverHtml5Event(webview, context.eventName, context.getExtra());
        }

        if (coreDelegate == null) {
            return;
        }
        coreDelegate.addEvent(context);
    }

    public final void dispatchJsCall(String method, String text, String eventId) {
        if (coreDelegate == null) {
            return;
        }

        coreDelegate.sendMessage(method, text, eventId);
    }

    public final void fireEvent(String eventName, JSONObject object) {
        if (coreDelegate == null) {
            return;
        }
        // An event raised from native code has no originating web view or module, hence the two
        // nulls. Only the name and the JSON payload are filled.
        EventContext eventContext = new EventContext(null, null);
        eventContext.eventName = eventName;
        eventContext.extraJson = object;
        coreDelegate.addEvent(eventContext);
    }

    public final void loadAuthUrl(String url) {
        // Before the first page finishes, the URL is parked in pendingUrl. onFirstPageFinish2 sets
        // the flag first, so its replay reaches the dispatch below.
        if (!isFirstPageFinished()) {
            pendingUrl = url;
            return;
        }

        ModuleParamBase params = new ModuleParamBase();
        // The auth page is opened as an internal, trusted module that is not kept alive.
        // prepareArgs runs after every field is set.
        params.moduleName = "msmAuth";
        params.url = url;
        params.keepAlive = false;
        params.trusted = true;
        params.internal = true;
        params.prepareArgs();

        coreDelegate.dispatchWidgetUpdate(params);
    }

    public final void startWifiDebug(String url) {
        // When isDelegateReady is false (no delegate, or a delegate that is not suspended), a
        // unique navigation with no module is issued first. The wifidebug widget is then loaded on
        // the UI thread.
        if (!isDelegateReady()) {
            sendModuleCall(null, true);
        }
        UiThread.post(new Runnable() {
            @Override
            public void run() {
                setPageState(WidgetInfo.create(url, "wifidebug"));
            }
        });
    }

    public void setMode(int feature, boolean use) {
        if (coreDelegate == null) {
            return;
        }

        coreDelegate.dispatchFlag(feature, use);
    }

    public void refreshDelegate() {
        if (coreDelegate == null) {
            return;
        }
        coreDelegate.clearCurrent();
    }

    /**
     * Uses the object's toString as a URL. A non-empty URL passes the raw object to dispatchData
     * and stops there. A null object, or one that prints as an empty string, opens the
     * cloud_start_ad module with loading off.
     */
    public void startCloudAd(Object object) {
        if (coreDelegate == null) {
            return;
        }

        WidgetInfo config = coreDelegate.getConfig();
        String url = "";
        if (object != null) {
            url = object.toString();
        }
        ModuleParamBase params = new ModuleParamBase();
        params.moduleName = "cloud_start_ad";
        params.url = url;
        params.setBaseUrl(config.getBaseUrl());
        params.setSourceInfo(config.windowName, config.getFrameName(), config.getOriginId());

        // Example: for a non-null object whose text is a URL, the params built above are discarded
        // and only dispatchData runs.
        if (!StringUtils.isEmpty(params.url)) {
            coreDelegate.dispatchData(object);
            return;
        }

        params.keepAlive = false;
        params.trusted = true;
        params.internal = true;
        params.setNeedsLoading(false);
        params.finalizeArgs();
        coreDelegate.dispatchWidgetUpdate(params);
    }

    public boolean hasFeature(int feature) {
        if (coreDelegate == null) {
            return false;
        }

        return coreDelegate.isFlagSet(feature);
    }

    public void setPageState(WidgetInfo config) {
        if (coreDelegate == null) {
            return;
        }

        coreDelegate.loadWidget(config);
    }

    /** Opens the widget a page asked for by its id or path (openWidget) over the current one. */
    public void openWidget(WidgetContext request) {
        // If ConfigLoader finds no widget for the id and path, the request is dropped silently.
        // Otherwise the request rides on the config, so the opened widget can reach it.
        WidgetInfo config = ConfigLoader.loadWidget(request.widgetId, request.path);
        if (config != null) {
            config.widgetContext = request;
            setPageState(config);
        }
    }

    /**
     * A null module is passed by startWifiDebug and by the overlay interceptor. The unique flag is
     * forwarded unchanged.
     */
    public void sendModuleCall(WidgetContext module, boolean unique) {
        if (coreDelegate == null) {
            return;
        }

        coreDelegate.navigateTo(module, unique);
    }

    protected void dispatchWebEvent(WidgetContainer widget) {
        if (coreDelegate == null)
            return;
        coreDelegate.replaceCurrent(widget);
    }

    public final void deliverActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that arrives with no pending receiver is dropped. The receiver is cleared after
        // its first delivery, whatever the request code.
        if (pendingResult != null) {
            pendingResult.onActivityResult(requestCode, resultCode, data);
            pendingResult = null;
        }
    }

    public final String getJsonData() {
        // Callers always get valid JSON text; "{}" stands in when nothing was set.
        return jsonData != null ? jsonData : "{}";
    }

    public final void setJsonData(String data) {
        jsonData = data;
    }

    public boolean isDelegateReady() {
        // Ready means a delegate exists and reports itself suspended.
        return coreDelegate != null && coreDelegate.isSuspended();
    }

    /**
     * Configures the per-Activity overlay and the interceptor that decides whether a connect
     * attempt is blocked. The view is added to the window only when it is not already shown, so
     * repeated calls do not add it twice.
     */
    public void showOverlay(final DraggableDebugView.DebugOption option, boolean keepShow) {
        DraggableDebugView draggable = DraggableDebugView.getInstance(activity);
        draggable.setHideConfig(option.code, option.label);
        draggable.setCondition(new DraggableDebugView.ConnectInterceptor() {

            @Override
            public boolean intercept() {
                // While running: if the delegate is not ready, navigate and block (true),
                // otherwise allow. While not running: block if the option is available, otherwise
                // navigate and allow.
                if (isAppRunning()) {
                    if (!isDelegateReady()) {
                        sendModuleCall(null, false);
                        return true;
                    }
                    return false;
                } else if (option.isAvailable()) {
                    return true;
                } else {
                    sendModuleCall(null, false);
                    return false;
                }
            }
        });
        // The overlay shows the foreground state and the root page's appId, not the current
        // page's.
        draggable.setDebugInfo(isAppForeground(), getPageState().appId);
        draggable.setDebugEnabled(keepShow);
        if (!draggable.isShown()) {
            draggable.addToWindow();
        }
    }

    public void hideOverlay() {
        // While the app counts as running, the overlay stays; hiding only happens outside that
        // state.
        if (isAppRunning()) {
            return;
        }
        DraggableDebugView draggable = DraggableDebugView.getInstance(activity);
        draggable.removeFromWindow();
    }

    @InstanceMethod
    public final String getAppId() {
        return appState.getPlatformName();
    }

    @InstanceMethod
    public final String getAppName() {
        return appState.getPlatformVersion();
    }

    @InstanceMethod
    public final boolean isUrlAllowed(String url) {
        // An empty or null URL is refused outright. The page config's allow rules are checked
        // next, and only then the AccessChecker.
        if (StringUtils.isEmpty(url)) {
            return false;
        }

        final WidgetInfo config = getPageState();
        if (config.allowsUrl(url)) {
            return true;
        }
        return accessChecker.checkUrl(url);
    }

    @InstanceMethod
    public final void onConsoleMessage(int level, String tag, ConsoleMessage msg) {
        // Every message is logged at its level. Only ERROR messages also go to reportJsError,
        // which forwards them only when the option is enabled and a listener exists.
        LogUtils.logAtLevel(level, tag);
        if (level == Log.ERROR) {
            reportJsError(tag);
        }

        if (listener != null) {
            listener.deliverConsoleMessage(msg);
        }

        if (isAppRunning()) {
            DraggableDebugView.getInstance(activity).sendDebugInfo(level, "app3c", tag);
        }
    }

    public final void reportJsError(String message) {
        if (hasOptionEnabled() && listener != null) {
            listener.deliverJsError(message);
        }
    }

    @InstanceMethod
    public final void onProgressChanged(WebViewController webview, int newProgress) {
        if (listener != null) {
            listener.deliverProgressChanged(webview.getViewProvider(), newProgress);
        }
    }

    @InstanceMethod
    public final void onPageStarted(WebViewController webview, String url, Bitmap favicon) {
        if (listener != null) {
            listener.deliverPageStarted(webview.getViewProvider(), url, favicon);
        }
    }

    @InstanceMethod
    public final void onPageFinished(WebViewController webview, String url) {
        if (listener != null) {
            listener.deliverPageFinished(webview.getViewProvider(), url);
        }
    }

    @InstanceMethod
    public final boolean onReceivedError(WebViewController webview, int errorCode, String description, String failingUrl) {
        if (listener != null) {
            return listener.deliverReceivedError(webview, errorCode, description, failingUrl);
        }
        return false;
    }

    @InstanceMethod
    public final boolean shouldOverrideUrlLoading(WebViewController webView, String url) {
        if (listener != null) {
            return listener.requestShouldOverrideUrlLoading(webView.getViewProvider(), url);
        }
        return false;
    }

    @InstanceMethod
    public final boolean shouldForbidAccess(String appNo, String tag, String method) {
        // The decision comes only from the listener; with no listener, access is never forbidden.
        // The debug text sent while running is a side effect.
        boolean result = false;
        if (listener != null) {
            result = listener.requestShouldForbiddenAccess(appNo, tag, method);
        }
        if (isAppRunning()) {
            WidgetInfo config = getActiveState();
            if (config == null) {
                config = getPageState();
            }
            // Falls back from the current config to the root config. The literal is used when both
            // are null.
            String appId = config != null ? config.appId : "YOUR_APP_ID";
            DraggableDebugView.getInstance(activity).sendDebugText(tag, method, appId);
        }

        return result;
    }

    @InstanceMethod
    public final boolean shouldAllowNative(WebViewController webview, UZModuleContext context) {
        if (listener != null) {
            return listener.requestNativeAccess(webview.getViewProvider(), context);
        }
        return false;
    }

    @InstanceMethod
    public final void onReceivedTitle(WebViewController webView, String title) {
        if (listener != null) {
            listener.onReceivedPageTitle(webView.getViewProvider(), title);
        }
    }

    @InstanceMethod
    public final void onFirstPageFinish2() {
        // 设置第一页加载完成标识；
        firstPageFinished = true;

        if (pendingUrl != null) {
            loadAuthUrl(pendingUrl);
            // Cleared after the replay, so the URL is loaded at most once.
            pendingUrl = null;
        }

        if (listener != null) {
            listener.onFirstPageFinish();
        }

        if (isAppRunning()) {
            // Same overlay setup as onReturnToRoot, shown with keepShow set.
            showOverlay(new DraggableDebugView.DebugOption(0), true);
        }
    }

    /**
     * The root widget is on screen again after a widget opened over it closed; the debug overlay
     * comes back as after the first page.
     */
    final void onReturnToRoot() {
        if (isAppRunning()) {
            showOverlay(new DraggableDebugView.DebugOption(0), true);
        }
    }

    @InstanceMethod
    public final boolean finishApp(boolean isAnim) {
        if (listener != null) {
            return listener.requestFinishApp(isAnim);
        }
        return false;
    }

    @InstanceMethod
    public final void setAppIdle(boolean idle, int time) {
        if (listener != null) {
            listener.requestAppidle(idle, time);
        }
    }

    @InstanceMethod
    public final boolean rebootApp(String url) {
        if (listener != null) {
            return listener.requestRebootApp(url);
        }
        return false;
    }

    @InstanceMethod
    public final boolean showCustomView(TouchBlockingLayout view, int requestedOrientation) {
        if (listener != null) {
            return listener.requestShowCustomView(view, requestedOrientation);
        }
        return false;
    }

    @InstanceMethod
    public final void hideCustomView() {
        if (listener != null) {
            listener.requestHideCustomView();
        }
    }

    @InstanceMethod
    public final void setOrientation(int code) {
        if (listener != null) {
            listener.requestOrientation(code);
        }
    }

    @InstanceMethod
    public final void setFullScreen(boolean toFullScreen, boolean isResized) {
        if (listener != null) {
            listener.requestFullScreen(toFullScreen, isResized);
        }
    }

    @InstanceMethod
    public final void setKeepScreenOn(boolean on) {
        if (listener != null) {
            listener.requestKeepScreenOn(on);
        }
    }

    @InstanceMethod
    public boolean forceFinishWithAlert(String title, String text, String button) {
        if (listener != null) {
            return listener.requestForceFinishAppWidthAlert(title, text, button);
        }
        return false;
    }

    @InstanceMethod
    public boolean removeLaunchView(boolean isAnim, AnimationPair pair) {
        if (listener != null) {
            return listener.requestRemoveLaunchView(isAnim, pair);
        }
        return false;
    }

    @InstanceMethod
    public boolean showLaunchView(boolean isAnim, AnimationPair pair) {
        if (listener != null) {
            return listener.requestShowLaunchView(isAnim, pair);
        }
        return false;
    }

    /**
     * Static, so it is shared by every manager. The first "appintent" request anywhere passes, and
     * later ones return false until destroy resets it; other types are never limited.
     */
    static boolean appIntentHandled = false;

    @InstanceMethod
    public boolean handleAppIntent(String type) {
        if (listener != null) {
            if ("appintent".equals(type)) {
                // Repeats of "appintent" are refused without asking the listener. Every other type
                // always goes to the listener.
                if (appIntentHandled) {
                    return false;
                }
                appIntentHandled = true;
            }
            return listener.requestHandlderIntent(type);
        }
        return false;
    }

    @InstanceMethod
    public boolean isImmerseState() {
        if (listener != null) {
            return listener.requestAppInImmerseState();
        }
        return false;
    }

    @InstanceMethod
    public boolean startActivityForResult(ActivityResult object, Intent intent, int requestCode, boolean sCreate) {
        // Only one request may be outstanding; a second call returns false until the first result
        // is delivered.
        if (pendingResult != null) {
            return false;
        }

        // A null receiver still lets the launch proceed; its result will then be dropped by
        // deliverActivityResult.
        if (object != null) {
            pendingResult = object;
        }

        if (listener != null && listener.requestStartActivity(intent, requestCode, sCreate)) {
            return true;
        }

        // When the listener is missing or declines, the receiver is released. Example: object set
        // and the listener returns false, so pendingResult becomes null and the call returns
        // false.
        pendingResult = null;
        return false;
    }

    @InstanceMethod
    public final int getVisualHeight(boolean type) {
        if (listener != null) {
            return listener.requestVisualHeight(type);
        }

        // Without a listener, the content view's current height is used, or 0 before
        // setContentView.
        return contentView != null ? contentView.getHeight() : 0;
    }

    @InstanceMethod
    public final int getVisualWidth(boolean type) {
        if (listener != null) {
            return listener.requestVisualWidth(type);
        }

        return contentView != null ? contentView.getWidth() : 0;
    }


    /**
     * ActivityCoreManager持有的处理基本事件和行为的监听者；
     */
    public interface WebEventListener {

        /**
         * 用于将标题字符串传递给外部进行适应性的调整
         */
        void onReceivedPageTitle(WebViewProvider webview, String title);

        /**
         * 用于将控制台的消息交给外部容器类进行定制化处理；
         */
        void deliverConsoleMessage(ConsoleMessage consoleMessage);

        /**
         * 第一页加载完成
         */
        void onFirstPageFinish();

        /**
         * 将当前加载的进度信息传递给外部以便于进行处理；
         */
        void deliverProgressChanged(WebViewProvider webview, int newProgress);

        /**
         * 将开始加载页面时url传递过去，方便进行处理；
         */
        void deliverPageStarted(WebViewProvider webview, String url, Bitmap favicon);

        /**
         * 处理页面加载完成之后的逻辑；
         */
        void deliverPageFinished(WebViewProvider webView, String url);

        /**
         * Receives the event name and getExtra from deliverEvent, before any delegate handling.
         */
        void deliverHtml5Event(WebViewController webView, String eventName, Object eventData);

        /**
         * 监控js的报错记载；
         */
        void deliverJsError(String logtag);

        /**
         * Its return value becomes the result of onReceivedError.
         */
        boolean deliverReceivedError(WebViewController webview, int errorCode, String description, String failingUrl);

        /**
         * 外部是否拦截这次url的加载
         */
        boolean requestShouldOverrideUrlLoading(WebViewProvider webview, String url);

        /**
         * Called by shouldForbidAccess with appNo, tag and method, in that order, and its answer
         * is returned unchanged.
         */
        boolean requestShouldForbiddenAccess(String platformName, String platformVersion, String url);

        boolean requestNativeAccess(WebViewProvider webview, UZModuleContext context);

        boolean requestFinishApp(boolean animValue);

        boolean requestForceFinishAppWidthAlert(String title, String msg, String btns);

        boolean requestRebootApp(String url);

        void requestAppidle(boolean idle, int time);

        boolean requestAppInImmerseState();

        boolean requestShowCustomView(TouchBlockingLayout view, int orientation);

        boolean requestHideCustomView();

        boolean requestOrientation(int orientation);

        boolean requestFullScreen(boolean isFull, boolean animOn);

        boolean requestKeepScreenOn(boolean enable);

        boolean requestRemoveLaunchView(boolean isAnim, AnimationPair pair);

        boolean requestShowLaunchView(boolean isAnim, AnimationPair pair);

        /**
         * Receives the raw type string; handleAppIntent filters only repeated "appintent" values
         * before calling it.
         */
        boolean requestHandlderIntent(String type);

        /**
         * 请求由外界执行启动某个原生Activity的动作
         */
        boolean requestStartActivity(Intent intent, int requestCode, boolean sCreate);

        /**
         * Gets getVisualHeight's boolean as is; when no listener exists, the content view height
         * is used instead.
         */
        int requestVisualHeight(boolean hasSafeArea);

        int requestVisualWidth(boolean hasSafeArea);
    }
}
