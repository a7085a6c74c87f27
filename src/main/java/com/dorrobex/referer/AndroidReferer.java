/*
 * Hosts at most one page at a time inside an Android Context. start builds the script set with
 * ScriptLoader, on the calling thread for local paths and on an AsyncTask worker for addresses
 * beginning with "http". startScript then swaps in a page from a new PageLoader and runs it.
 * stopScript and destroy both send state 4 to the page's listeners first. stopScript only resets
 * the page, while destroy destroys it and marks the referer destroyed, which PageContext checks
 * before posting work.
 */
package com.dorrobex.referer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.cache.CacheLimit;
import com.dorrobex.patch.ScriptLoader;
import com.dorrobex.patch.UrlFetcher;
import com.dorrobex.module.bridge.ModuleHost;
import com.dorrobex.script.ConsoleLogger;
import com.dorrobex.referer.script.PageLoader;
import com.dorrobex.script.ParamSet;
import com.dorrobex.script.ScriptInvoker;
import com.evdavex.log.DebugLog;
import com.evdavex.web.RuntimeConfig;
import com.evdavex.log.StartupTimer;

import android.net.Uri;

import java.util.Map;

public class AndroidReferer {

	private Context context;
	private boolean destroyed;
	private ParamSet startScript;

	private ModuleHost callback;
	protected AppContext page;
	private CacheLimit stateListener;
	private ConsoleLogger.LogListener errorListener;

	public AndroidReferer(Context context) {
		this.context = context;
	}

	public final void setCallback(ModuleHost callback) {
		this.callback = callback;
	}

	public final ModuleHost getCallback() {
		return callback;
	}

	public final void setErrorListener(ConsoleLogger.LogListener l) {
		this.errorListener = l;
	}

	public final ConsoleLogger.LogListener getErrorListener() {
		return errorListener;
	}

	public void setStateListener(CacheLimit stateListener) {
		this.stateListener = stateListener;
	}

	public final CacheLimit getStateListener() {
		return this.stateListener;
	}

	public final Context getContext() {
		return context;
	}

	public ViewGroup getRootView() {
		return null;
	}

	public View findView(String id) {
		return page.findView(id);
	}

	public final ParamSet getStartScript() {
		return startScript;
	}

	public final boolean isDestroyed() {
		return destroyed;
	}

	public final boolean isDebugMode() {
		return RuntimeConfig.isDebug();
	}

	public final void start(String urlOrPath) {
		if (urlOrPath == null) {
			throw new NullPointerException("start uri can not be null");
		}

		// For http, startScript runs from onPostExecute on the main thread once the background
		// build finishes, so start returns before the page exists.
		if (urlOrPath.startsWith("http")) {
			UrlFetcher.fetchAsync(new UrlFetcher.FetchCallback<ParamSet>() {
				@Override
				public ParamSet fetchInBackground() {
					return buildScript();
				}

				@Override
				public void onResult(ParamSet result) {
					startScript(result);
				}

				// 在后台线程中获取Script
				ParamSet buildScript() {
					return buildStartScript(urlOrPath);
				}
			});
		} else {
			startScript(buildStartScript(urlOrPath));
		}
	}

	private final void startScript(ParamSet scripts) {
		if (scripts == null) {
			throw new NullPointerException("start js can not be null");
		}

		// A ParamSet reporting a single entry is treated as a missing start script: the error
		// listener, if set, gets an ERROR log naming it, and no page is started.
		if (scripts.hasSingleEntry()) {
			if (errorListener != null) {
				String uriName = scripts.getName();
				errorListener.onLog(ConsoleLogger.LogLevel.ERROR, "start js \"" + uriName
						+ "\" do not found", uriName, 0);
			}
			return;
		}

		StartupTimer.getInstance().reset();

		// 如果已经启动，销毁当前PageLoader
		if (page != null && page.isReady()) {
			stopScript();
		}

		// Stored before loading, so getStartScript returns the new set while the page loads.
		this.startScript = scripts;

		// new一个 PageLoader 并 load 传入 startScript
		PageLoader init = new PageLoader(this);
		page = init.load(scripts);

		// 执行script脚本
		init.start();

		StartupTimer.getInstance().clear();
	}

	// 停止脚本
	public void stopScript() {
		if (page != null) {
			page.notifyState(4, null);
			page.reset();
		}
		this.startScript = null;
		this.page = null;
	}

	public void destroy() {
		if (page != null) {
			page.notifyState(4, null);
			page.destroy();
		}
		// 释放内存
		this.startScript = null;
		this.page = null;
		this.destroyed = true;
		DebugLog.logInfo("AndroidReferer destroy ... " + (page != null));
	}

	public void evaluate(String script) {
		if (page == null) {
			return;
		}

		ScriptInvoker w = page.getViewState();
		w.evaluate(script);
	}

	/**
	 * ScriptLoader throws if no local engine script loads. The set is named after the loader's
	 * rewritten URL, and the widget/modules URI is added.
	 */
	static final ParamSet buildStartScript(String urlOrPath) {
		ScriptLoader scripts = new ScriptLoader(urlOrPath);
		final Map<String, String> entries = scripts.loadScripts();
		final ParamSet result = new ParamSet(scripts.getScriptUrl());
		result.addEntries(entries);
		result.addUri(Uri.parse("widget/modules"));
		return result;
	}
}
