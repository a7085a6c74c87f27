/*
 * Declares what a page host must supply: script invoker, registries, object pool, style manager,
 * loggers, root view, posting, page info and lifecycle. Default methods map many other getter
 * names onto those few abstract methods, and the ones marked @Override implement methods inherited
 * through ActivityResultListener. Resume, pause, activity results and activity finishes all feed
 * into notifyState with a code. Listener registration under every name feeds into
 * addReferenceListener and removeReferenceListener, so an implementation writes only the abstract
 * methods.
 */
package com.dorrobex.referer;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.a.style.StyleManager;
import com.dorrobex.event.FocusWatcher;
import com.dorrobex.image.ActivityListener;
import com.dorrobex.image.ActivityResultListener;
import com.dorrobex.image.ImageLoader;
import com.dorrobex.image.LogReceiver;
import com.dorrobex.module.ObjectPool;
import com.dorrobex.module.ObjectRegistry;
import com.dorrobex.module.OperatorRegistry;
import com.dorrobex.module.bridge.ModuleHost;
import com.dorrobex.referer.image.ReferenceListener;
import com.dorrobex.script.ConsoleLogger;
import com.dorrobex.script.ScriptInvoker;
import com.dorrobex.script.ScriptObjectWrapper;
import com.dorrobex.script.ScriptRuntime;
import com.dorrobex.script.SourceResolver;

/**
 * The host of one native page: its script engine, registries, styles, threads and views.
 * PageContext implements it. The default methods are the other names callers (and the AppHost
 * surface) use for the same members.
 */
public interface AppContext extends ActivityResultListener {

    ScriptInvoker getViewState();

    ObjectRegistry getViewLayout();

    OperatorRegistry getNodeTree();

    ObjectPool getViewFactory();

    FocusWatcher getViewContext();

    ImageLoader getPageEvents();

    StyleManager getModelState();

    LogReceiver getRenderer();

    ScriptRuntime getRuntime();

    boolean isReady();

    ModuleHost getCallback();

    ConsoleLogger.LogListener getErrorListener();

    /**
     * runOnUiThread delegates here, so the implementation decides where the Runnable runs.
     */
    void post(Runnable runnable);

    void postDelayed(Runnable runnable, long delay);

    Context getContext();

    ViewGroup getRootView();

    int getRootOverScrollMode();

    int getBackgroundColor();

    boolean isRefererDebugMode();

    SourceResolver getWidgetInfo();

    PageInfo getCurrentPage();

    void reset();

    void destroy();

    boolean isFinished();

    void addReferenceListener(ReferenceListener listener);

    void removeReferenceListener(ReferenceListener listener);

    /**
     * The one entry for state codes and activity results. onResume sends 1 and onPause sends 2;
     * onActivityResult and onActivityFinish pass their own code through unchanged.
     */
    void notifyState(int requestCode, Intent data);

    void onVisibilityChanged(int visibility);

    View findView(String id);

    // ---- the same members under the names callers use

    default Context getAndroidContext() {
        return getContext();
    }

    default ViewGroup getContentView() {
        return getRootView();
    }

    /**
     * getContentView and getContainer both return whatever getRootView returns.
     */
    @Override
    default ViewGroup getContainer() {
        return getRootView();
    }

    default void runOnUiThread(Runnable runnable) {
        post(runnable);
    }

    default ScriptRuntime getRuntimeHost() {
        return getRuntime();
    }

    @Override
    default ScriptRuntime getPageManager() {
        return getRuntime();
    }

    @Override
    default ScriptInvoker getEventDispatcher() {
        return getViewState();
    }

    /** The page's own script object, addressed by the page id. */
    default ScriptObjectWrapper getScriptObject() {
        // Builds a new wrapper on each call, keyed by the current page's id. getCurrentPage() must
        // not return null here.
        return new ScriptObjectWrapper(getCurrentPage().getId(), getViewState());
    }

    @Override
    default OperatorRegistry getOperatorRegistry() {
        return getNodeTree();
    }

    default OperatorRegistry getComponentRegistry() {
        return getNodeTree();
    }

    /**
     * One of six default names (with getViewRegistry, getViewContainer, getScriptBridge, getLookup
     * and getScriptEngine) that all return whatever getViewLayout returns.
     */
    @Override
    default ObjectRegistry getObjectRegistry() {
        return getViewLayout();
    }

    default ObjectRegistry getViewRegistry() {
        return getViewLayout();
    }

    default ObjectRegistry getViewContainer() {
        return getViewLayout();
    }

    /**
     * getObjectPool and getCache both reach the ObjectPool from getViewFactory.
     */
    default ObjectPool getObjectPool() {
        return getViewFactory();
    }

    @Override
    default ObjectPool getCache() {
        return getViewFactory();
    }

    default FocusWatcher getFocusWatcher() {
        return getViewContext();
    }

    @Override
    default FocusWatcher getLayoutManager() {
        return getViewContext();
    }

    /**
     * getStyleManager and getPageHandler both return getModelState's StyleManager.
     */
    default StyleManager getStyleManager() {
        return getModelState();
    }

    @Override
    default StyleManager getPageHandler() {
        return getModelState();
    }

    @Override
    default ImageLoader getImageLoader() {
        return getPageEvents();
    }

    @Override
    default SourceResolver getPathResolver() {
        return getWidgetInfo();
    }

    default SourceResolver getUrlResolver() {
        return getWidgetInfo();
    }

    /** Script objects of a page's objects (FlushScheduler, VideoView2). */
    default ObjectRegistry getScriptBridge() {
        return getViewLayout();
    }

    /** A page's objects by id (an image source of drawImage). */
    default ObjectRegistry getLookup() {
        return getViewLayout();
    }

    /** Views that hear the page's state and activity results (camera, video). */
    default void registerView(ReferenceListener view) {
        addReferenceListener(view);
    }

    default void unregisterView(ReferenceListener view) {
        removeReferenceListener(view);
    }

    /**
     * Despite its name this registers the view, exactly as registerView does; releaseViewHolder
     * undoes it.
     */
    default void getViewHolder(ReferenceListener view) {
        addReferenceListener(view);
    }

    default void releaseViewHolder(ReferenceListener view) {
        removeReferenceListener(view);
    }

    default ObjectRegistry getScriptEngine() {
        return getViewLayout();
    }

    /** Where byte buffers handed to scripts come from. */
    default ScriptRuntime getBufferAllocator() {
        return getRuntime();
    }

    /**
     * One of four names (with getErrorLogger, getErrorReporter and getConsole) that all return
     * getRenderer's LogReceiver.
     */
    default LogReceiver getErrorHandler() {
        return getRenderer();
    }

    @Override
    default LogReceiver getErrorLogger() {
        return getRenderer();
    }

    default LogReceiver getErrorReporter() {
        return getRenderer();
    }

    default LogReceiver getConsole() {
        return getRenderer();
    }

    @Override
    default ModuleHost getAnimationHelper() {
        return getCallback();
    }

    @Override
    default ConsoleLogger.LogListener getResourceCache() {
        return getErrorListener();
    }

    /**
     * Whether a swiper shows its page dots before its attributes say so.
     */
    default boolean isPageIndicatorEnabled() {
        // Always false here unless an implementation overrides it.
        return false;
    }

    default PageInfo getPageInfo() {
        return getCurrentPage();
    }

    /** The app the page belongs to: its id is the host's attribute "appId". */
    default Config getConfig() {
        // Returns a new Config on each call. Its getAppId reads the host value each time it is
        // called, not once. A missing value gives null, and any other value is turned into text,
        // so 42 becomes "42".
        return () -> {
            Object id = getCallback().getValue("appId");
            return id != null ? id.toString() : null;
        };
    }

    interface Config {
        String getAppId();
    }

    @Override
    default boolean isDebugMode() {
        // Comes from RuntimeConfig's global flag, not from isRefererDebugMode. isDebug and
        // isDebugEnabled return the same value.
        return com.evdavex.web.RuntimeConfig.isDebug();
    }

    default boolean isDebug() {
        return isDebugMode();
    }

    default boolean isDebugEnabled() {
        return isDebugMode();
    }

    @Override
    default boolean isActive() {
        return !isFinished();
    }

    @Override
    default void onResume() {
        notifyState(1, null);
    }

    @Override
    default void onPause() {
        notifyState(2, null);
    }

    @Override
    default void onActivityResult(int code, Intent intent) {
        // The request code is passed straight through as the state code, on the same channel as
        // the codes 1 and 2 sent by onResume and onPause.
        notifyState(code, intent);
    }

    @Override
    default void onActivityFinish(int code) {
        notifyState(code, null);
    }

    /**
     * Activity listeners go into the same set as reference listeners, so addListener and
     * registerView reach the same list.
     */
    @Override
    default void addListener(ActivityListener listener) {
        addReferenceListener(listener);
    }

    @Override
    default void removeListener(ActivityListener listener) {
        removeReferenceListener(listener);
    }

    @Override
    default int getScreenWidth() {
        // The root view's width, which is 0 until that view has been laid out; the same holds for
        // the height below.
        return getRootView().getWidth();
    }

    @Override
    default int getScreenHeight() {
        return getRootView().getHeight();
    }
}
