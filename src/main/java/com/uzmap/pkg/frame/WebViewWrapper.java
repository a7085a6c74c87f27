/*
 * Adapts a script engine created by CacheFactory to the WebFrameView page interface. The
 * constructor installs two inner handlers on the engine: CallHandler forwards the engine's lookups
 * and calls to the PageCallback registered through addJsInterface and creates native PageView and
 * FrameGroupView children on request, while ConsoleHandler turns engine log messages into Android
 * ConsoleMessage objects for that same callback. Page loads, visibility, pause, resume and closing
 * are passed through to the engine; after destroy the engine reference is null and these calls do
 * nothing.
 */
package com.uzmap.pkg.frame;

import android.content.Context;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;

import com.dorrobex.cache.CacheFactory;
import com.dorrobex.cache.CacheLimit;
import com.dorrobex.cache.CacheOperations;
import com.dorrobex.cache.adapter.CacheAdapter;
import com.dorrobex.cache.adapter.CacheCallback;
import com.dorrobex.cache.adapter.CacheEvent;
import com.dorrobex.cache.api.CacheMessage;
import com.dorrobex.cache.adapter.CacheSession;
import com.dorrobex.cache.adapter.CacheStore;
import com.uzmap.pkg.debug.LogUtils;
import com.uzmap.pkg.util.HeaderMap;
import com.uzmap.pkg.uzcore.UrlResolver;
import com.uzmap.pkg.uzcore.ViewMarker;
import com.uzmap.pkg.uzcore.control.WebViewCallback;

import java.util.Map;

public class WebViewWrapper extends WebFrameView {

	private CacheOperations webView;
	private WebViewCallback config;
	private PageCallback callback;
	/**
	 * Last visibility reported to the engine; it starts false, so the first time the view is shown
	 * counts as a change.
	 */
	private boolean shown;

	public WebViewWrapper(int pageId, Context context, WebViewCallback config) {
		super(pageId, context, config);
		this.config = config;
		// The engine is created before the setters below, which do nothing while it is null.
		this.webView = CacheFactory.create(this);
		setContainer(new CallHandler());
		setConsoleHandler(new ConsoleHandler());
		CacheLimit limit = new CacheLimit();
		// The limit is given the app's background color before being installed as the engine's
		// state listener.
		limit.setLimit(config.getAppConfig().getBackgroundColor());
		setCacheLimit(limit);
	}

	public final void startPage(String url) {
		// The resolved url is stored, but the engine starts with the url as given; a .stml page
		// runs as its compiled .js beside it (CipherUtil.resolveRequestUrl, the debug sync).
		setName(UrlResolver.resolveUrl(url, null));
		if (webView != null) {
			webView.start(PageUrls.toJsPath(url));
		}
	}

	@Override
	public String getPageTitle() {
		return super.getPageTitle();
	}

	@Override
	public void destroy() {
		// Clearing the reference turns every later engine call in this class into a no-op.
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
	}

	final public void setContainer(CacheAdapter callbacks) {
		if (webView != null) {
			webView.setCallback(callbacks);
		}
	}

	final public void setConsoleHandler(CacheEvent listener) {
		if (webView != null) {
			webView.setEventListener(listener);
		}
	}

	final public void setCacheLimit(CacheLimit limit) {
		if(webView != null) {
			webView.setStateListener(limit);
		}
	}

	@Override
	public void loadPage(String url, HeaderMap headerMap) {
		startPage(url);
	}

	/**
	 * A frame's page loads through here (WebViewFrame.loadData); headers do not apply.
	 */
	@Override
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		startPage(url);
	}

	@Override
	public void loadContent(String url, String data) {
		// Ignored.
	}

	public boolean isNativeRendered() {
		return true;
	}

	@Override
	public void addJsInterface(ViewMarker callback, String callbackId) {
		// Only a PageCallback is kept; any other marker is ignored and the current callback stays.
		if (callback instanceof PageCallback) {
			this.callback = (PageCallback) callback;
		}
	}

	@Override
	public void removeJsInterface(String callbackId) {
		// Clears the callback whatever id is passed.
		if (callback != null) {
			this.callback = null;
		}
	}

	@Override
	public void evaluateScript(String script, ValueCallback resultCallback) {
		if (webView != null) {
			webView.evaluate(script);
		}
	}

	/**
	 * The page's visibility: the script's onShow for View.VISIBLE, onHide otherwise.
	 */
	public void setCapacity(int level) {
		if (webView != null) {
			webView.setCapacity(level);
		}
	}

	/**
	 * The page is shown or hidden with its window: another window over it hides it.
	 */
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Reacts only to changes of isShown, so repeated callbacks with the same state, e.g. two
		// in a row while shown, send setCapacity once.
		if (isShown() != shown) {
			shown = !shown;
			setCapacity(shown ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onPause() {
		if (webView != null) {
			webView.onPause();
		}
	}

	@Override
	public void onResume() {
		if (webView != null) {
			webView.onResume();
		}
	}

	public void closePage() {
		if (webView != null) {
			webView.close();
		}
	}

	@Override
	public void stopLoading() {
		if (webView != null) {
			webView.stopScript();
		}
	}

	@Override
	public int getContentHeight() {
		return 0;
	}

	@Override
	protected final View findChildView(String name) {
		// Child views are looked up by name in the engine and cast to View; null after destroy.
		return webView != null ? (View) webView.lookupValue(name) : null;
	}

	private class CallHandler extends CacheAdapter {

		@Override
		public Object fetchAt(int index, CacheCallback response) {
			// Each lookup in this handler answers null when no PageCallback is registered.
			if (callback != null) {
				// The response's string form is passed as the type argument.
				String type = response.asString();
				return callback.getItemWithType(index, type);
			}
			return null;
		}

		@Override
		public Object readAt(int type) {
			if (callback != null) {
				return callback.getItemAt(type);
			}
			return null;
		}

		@Override
		public Object readKey(String key) {
			if (callback != null) {
				return callback.getItemByName(key);
			}
			writePair(key, "");
			return null;
		}

		@Override
		public Object fetchKey(String key, String subkey, CacheCallback response) {
			if (callback != null) {
				String data = response.asString();
				// The response's string becomes the third argument of invokeWithParams.
				return callback.invokeWithParams(key, subkey, data);
			}
			return null;
		}

		@Override
		public Object readPair(String key, String subkey) {
			if (callback != null) {
				return callback.getValueByKey(key, subkey);
			}
			return null;
		}

		@Override
		public CacheSession openSession(CacheCallback response) {
			// Each request builds a new native page sharing this wrapper's config, so its settings
			// and registration go through the same callback.
			return new PageView(WebViewWrapper.this.getContext(), config);
		}

		@Override
		public CacheStore openStore(CacheCallback response) {
			return new FrameGroupView(WebViewWrapper.this.getContext(), config);

		}

		@Override
		public void writeValue(String key, Object value, boolean isSingle) {
			// Engine events are broadcast through the page config with the single flag passed
			// unchanged.
			config.broadcastEvent(key, value, isSingle);
		}

		@Override
		public void writePair(String key, String subkey) {
		}

	}

	private class ConsoleHandler extends CacheEvent {

		@Override
		public void onMessage(CacheMessage message) {
			// Messages arriving with no registered callback are dropped.
			if (callback != null) {
				String msg = message.getMessage();
				String sourceId = message.getSourceId();
				int line = message.getLineNumber();
				int level = message.getLevel();
				ConsoleMessage m = new ConsoleMessage(msg, sourceId, line, toMessageLevel(level));
				callback.onConsoleMessage(m);
			}
		}
		
		private ConsoleMessage.MessageLevel toMessageLevel(int level) {
			// Numeric engine levels map to Android message levels through LogUtils.
			return LogUtils.toMessageLevel(level);
		}
	}

}
