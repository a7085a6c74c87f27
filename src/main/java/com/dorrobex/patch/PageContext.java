/*
 * Implements the AppContext a page runs against. AndroidReferer supplies the host Context, root
 * view, callbacks and destroyed state. The constructor creates the pools, registries, focus
 * watcher, listener list and a Handler, and init() later supplies the script invoker, image
 * loader, object registry, engine host and log receiver. Those five fields stay null until init
 * runs, so anything that dereferences them must come after it. reset tears down the view tree and
 * queues a fresh viewState.load(); destroy runs reset, drops queued work and clears the Handler,
 * after which post and postDelayed return without running anything.
 */
package com.dorrobex.patch;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.referer.AndroidReferer;
import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.PageInfo;
import com.dorrobex.image.ImageLoader;
import com.dorrobex.image.LogReceiver;
import com.dorrobex.referer.image.ReferenceListener;
import com.dorrobex.module.ObjectPool;
import com.dorrobex.module.ObjectRegistry;
import com.dorrobex.module.OperatorRegistry;
import com.dorrobex.module.bridge.ModuleHost;
import com.dorrobex.script.ConsoleLogger;
import com.dorrobex.script.ScriptEngineHost;
import com.dorrobex.script.ScriptInvoker;
import com.dorrobex.script.ScriptObjectWrapper;
import com.dorrobex.script.ScriptRuntime;
import com.dorrobex.script.SourceResolver;
import com.dorrobex.a.style.StyleManager;
import com.dorrobex.ui.component.ViewFactory;
import com.dorrobex.event.FocusWatcher;
import com.dorrobex.ui.container.ContainerLayout;
import com.dorrobex.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class PageContext implements AppContext {

	private ScriptInvoker viewState;
	private ImageLoader pageEvents;
	private ObjectRegistry viewLayout;
	private final OperatorRegistry nodeTree;
	private final AndroidReferer referer;
	private StyleManager modelState;
	private ScriptEngineHost scriptHost;
	private final ObjectPool viewFactory;
	private final FocusWatcher viewContext;
	private LogReceiver renderer;
	private SourceResolver widgetInfo;
	private Handler handler;

	/**
	 * Receives notifyState dispatches; add and remove change it directly, and notifyState copes
	 * with listeners that change it during a dispatch.
	 */
	private final List<ReferenceListener> referenceListeners;
	private final List<Object> delayedTasks;
	private final List<Object> jsObjects;
	private final List<Object> pendingLoads;
	private final List<Object> pendingTasks;
	private final List<Object> removedNodes;

	// destroy() 后置为true
	private boolean destroyedFlag;

	public PageContext(AndroidReferer referer, SourceResolver widgetInfo) {
		this.referer = referer;
		this.widgetInfo = widgetInfo;
		viewFactory = new ObjectPool();
		nodeTree = new OperatorRegistry();
		viewContext = new FocusWatcher(this);
		referenceListeners = new ArrayList<ReferenceListener>();
		delayedTasks = new ArrayList<Object>();
		jsObjects = new ArrayList<Object>();
		pendingLoads = new ArrayList<Object>();
		pendingTasks = new ArrayList<Object>();
		removedNodes = new ArrayList<Object>();
		modelState = new StyleManager();
		// The no-argument Handler binds to the looper of the constructing thread; post() runs a
		// task inline only when the caller is on the main looper and otherwise queues it on this
		// Handler.
		handler = new Handler();
	}

	/**
	 * Second stage of setup after the constructor: getViewState, getPageEvents, getViewLayout,
	 * getRuntime, isReady, onVisibilityChanged and reset read the fields assigned here.
	 */
	public void init(ScriptInvoker invoker, ImageLoader imageLoader,
			ObjectRegistry registry, ScriptEngineHost engineHost, LogReceiver receiver) {
		viewState = invoker;
		pageEvents = imageLoader;
		viewLayout = registry;
		scriptHost = engineHost;
		renderer = receiver;
	}

	@Override
	public ScriptInvoker getViewState() {
		return viewState;
	}

	@Override
	public ObjectRegistry getViewLayout() {
		return viewLayout;
	}

	@Override
	public OperatorRegistry getNodeTree() {
		return nodeTree;
	}

	@Override
	public ObjectPool getViewFactory() {
		return viewFactory;
	}

	@Override
	public FocusWatcher getViewContext() {
		return viewContext;
	}

	@Override
	public ImageLoader getPageEvents() {
		return pageEvents;
	}

	@Override
	public StyleManager getModelState() {
		return modelState;
	}

	@Override
	public LogReceiver getRenderer() {
		return renderer;
	}

	@Override
	public ScriptRuntime getRuntime() {
		return scriptHost.getRuntime();
	}

	@Override
	public final boolean isReady() {
		return scriptHost.isReady();
	}

	@Override
	public ModuleHost getCallback() {
		return referer.getCallback();
	}

	@Override
	public ConsoleLogger.LogListener getErrorListener() {
		return referer.getErrorListener();
	}

	@Override
	public void post(Runnable runnable) {
		// Dropped once the referer or this context is destroyed. On the main thread it runs
		// immediately, otherwise it is queued.
		if (referer.isDestroyed() || handler == null) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			handler.post(runnable);
		}
	}

	@Override
	public void postDelayed(Runnable runnable, long delay) {
		if (referer.isDestroyed() || handler == null) {
			return;
		}
		// Unlike post, this always queues, even when called on the main thread.
		handler.postDelayed(runnable, delay);
	}

	@Override
	public Context getContext() {
		return referer.getContext();
	}

	@Override
	public ViewGroup getRootView() {
		return referer.getRootView();
	}

	@Override
	public int getRootOverScrollMode() {
		// With no root view, which is what the base AndroidReferer returns, this falls back to
		// OVER_SCROLL_IF_CONTENT_SCROLLS.
		if (this.getRootView() != null) {
			return this.getRootView().getOverScrollMode();
		}
		return View.OVER_SCROLL_IF_CONTENT_SCROLLS;
	}

	@Override
	public int getBackgroundColor() {
		// 优先使用 setStateListener 设置的背景颜色
		if (referer.getStateListener() != null) {
			Integer limit = referer.getStateListener().getLimit();
			if (limit != null) {
				return limit;
			}
		}
		// On API 21 and later the color comes from ResourceUtils.resolveThemeColor with the
		// numeric argument shown; earlier versions get the fixed opaque 0xfff5f5f5.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return ResourceUtils.resolveThemeColor(getContext(),
					16843982);
		}
		// 非透明
		return 0xfff5f5f5;
	}

	@Override
	public boolean isRefererDebugMode() {
		return referer.isDebugMode();
	}

	@Override
	public PageInfo getCurrentPage() {
		return new PageInfo(referer.getStartScript().getName());
	}

	@Override
	public SourceResolver getWidgetInfo() {
		return widgetInfo;
	}

	@Override
	public void reset() {
		// 释放 ImageLoader
		removeEvents();
		// 移除 root body
		removeStartBody();
		// 移除 extra nodes
		removeExtraNodes();

		// remove any queued tasks
		handler.removeCallbacksAndMessages(null);
		// Clearing the queue before posting means runnables queued earlier, including a previous
		// load, cannot run after this teardown. The load is posted rather than called, so it runs
		// on a later looper pass even when reset is called on the main thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				viewState.load();
			}
		});
	}

	@Override
	public void destroy() {
		// reset() queues viewState.load() on the handler, so queued messages are removed before
		// the field is cleared.
		reset();
		handler.removeCallbacksAndMessages(null);
		destroyedFlag = true;
		handler = null;
	}

	@Override
	public boolean isFinished() {
		if (destroyedFlag || referer.isDestroyed()) {
			return true;
		}
		return false;
	}

	// 释放 ImageLoader
	private void removeEvents() {
		if (pageEvents != null) {
			pageEvents.reset();
		}
	}

	// 移除根节点body
	private void removeStartBody() {
		// Only the root's first child is examined. It is destroyed through the operator registered
		// as "body", and only when it is a ContainerLayout that the object registry knows.
		View childAt = getRootView().getChildAt(0);
		if (childAt == null) {
			return;
		}

		ScriptObjectWrapper wrapper = viewLayout.getLocationOf(childAt);
		if (childAt instanceof ContainerLayout && wrapper != null) {
			nodeTree.find("body").destroy(childAt);
		}
	}

	// 移除 extra nodes
	private void removeExtraNodes() {
		// Each registry entry whose key is still contained is destroyed by the operator registered
		// under that entry's type name.
		for (ObjectRegistry.Entry absNode : viewLayout.getEntries()) {
			if (viewLayout.contains(absNode.getKey())) {
				nodeTree.find(absNode.getTypeName()).destroy(absNode.getValue());
			}
		}
	}

	@Override
	public void addReferenceListener(
			ReferenceListener referenceListener) {
		this.referenceListeners.add(referenceListener);
	}

	@Override
	public void removeReferenceListener(
			ReferenceListener referenceListener) {
		this.referenceListeners.remove(referenceListener);
	}

	@Override
	public void notifyState(int requestCode, Intent data) {
		// size() is re-read on every pass, so a listener added during dispatch is also notified,
		// and the index is stepped back when the current listener is no longer at it.
		for (int i = 0; i < referenceListeners.size(); i++) {
			ReferenceListener listener = referenceListeners.get(i);
			listener.onActivityResult(requestCode, data);
			// Example: if the listener at index 1 removes itself, get(1) now returns the next
			// listener, so i drops to 0 and the loop's increment revisits index 1, and that next
			// listener is not skipped.
			if (i >= referenceListeners.size() || referenceListeners.get(i) != listener) {
				i--;
			}
		}
	}

	@Override
	public void onVisibilityChanged(int visibility) {
		// Any value other than 0 (View.VISIBLE) fires the hide events; each event is fired under
		// both capitalizations.
		if (visibility != 0) {
			scriptHost.fireEvent("onHide", null);
			scriptHost.fireEvent("onhide", null);
		} else {
			scriptHost.fireEvent("onShow", null);
			scriptHost.fireEvent("onshow", null);
		}
	}

	@Override
	public View findView(String ApiId) {
		// A null or empty id returns null at once. Otherwise every View in the object registry is
		// scanned in order, and the first that ViewFactory.isViewRef matches wins, so with
		// duplicate ids the registry's iteration order decides.
		if (TextUtils.isEmpty(ApiId)) {
			return null;
		}
		List<View> viewList = getViewLayout().getAllOfType(View.class);
		for (View view : viewList) {
			if (ViewFactory.isViewRef(view, ApiId)) {
				return view;
			}
		}
		return null;
	}
}
