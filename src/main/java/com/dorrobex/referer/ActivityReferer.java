/*
 * Binds an AndroidReferer to a caller-supplied ViewGroup and maps the CacheOperations calls onto
 * it. The visibility, lookup, callback and error-listener calls forward to the page or the base
 * class, and resume and pause become notifyState codes 1 and 2.
 */
package com.dorrobex.referer;

import android.view.ViewGroup;

import com.dorrobex.cache.CacheLimit;
import com.dorrobex.cache.CacheOperations;
import com.dorrobex.cache.adapter.CacheAdapter;
import com.dorrobex.cache.adapter.CacheEvent;
import com.dorrobex.module.bridge.ModuleHost;
import com.dorrobex.script.ConsoleLogger;
import com.evdavex.log.DebugLog;

public class ActivityReferer extends AndroidReferer implements CacheOperations {

	private ViewGroup rootView;

	public ActivityReferer(ViewGroup rootView) {
		super(rootView.getContext());
		this.rootView = rootView;
	}

	@Override
	public final void setStateListener(CacheLimit stateListener) {
		super.setStateListener(stateListener);
	}

	@Override
	public void setCapacity(int visibility) {
		DebugLog.logInfo("ActivityReferer onVisibilityChanged ... ");
		if (page != null) {
			page.onVisibilityChanged(visibility);
		}
	}

	@Override
	public void setCallback(CacheAdapter callback) {
		// The CacheAdapter must also be a ModuleHost or the cast throws ClassCastException;
		// setEventListener likewise requires a ConsoleLogger.LogListener.
		super.setCallback((ModuleHost) callback);
	}

	@Override
	public Object lookupValue(String viewId) {
		return super.findView(viewId);
	}

	@Override
	public void setEventListener(CacheEvent errorListener) {
		super.setErrorListener((ConsoleLogger.LogListener) errorListener);
	}

	@Override
	public final void onResume() {
		DebugLog.logInfo("ActivityReferer onResume ... ");
		if (page != null) {
			page.notifyState(1, null);
		}
	}

	@Override
	public final void onPause() {
		DebugLog.logInfo("ActivityReferer onPause ... ");
		if (page != null) {
			page.notifyState(2, null);
		}
	}

	@Override
	public final void destroy() {
		// The base destroy tears the page down before the root's children are removed.
		super.destroy();
		if (rootView != null) {
			rootView.removeAllViews();
		}
	}

	@Override
	public void close() {
		// Unlike destroy, this only stops the page and leaves the referer usable for another
		// start.
		stopScript();
	}

	@Override
	public final ViewGroup getRootView() {
		return rootView;
	}

	public final static ActivityReferer create(ViewGroup rootView) {
		if (rootView == null) {
			throw new NullPointerException(
					"root view can not be null");
		}
		return new ActivityReferer(rootView);
	}
}
