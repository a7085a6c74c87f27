/*
 * Wraps the arguments of one script call to a native module together with the bridge used to
 * answer it. The constructor keeps the callback id and the inner arg object, and every
 * ModuleArgument getter reads that object or returns a default. success, error and interrupt run
 * CallbackScript output on the bridge; makeAbsUrl and makeRealPath resolve paths against the page
 * URL, base URL or widget info.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;
import android.webkit.ValueCallback;

import com.evdavex.util.StringUtils;
import com.uzmap.pkg.uzcore.common.JsonArrayBundle;
import com.uzmap.pkg.uzcore.common.JsonBundle;
import com.uzmap.pkg.uzcore.common.JsonContext;
import com.uzmap.pkg.uzcore.common.WebContext;
import com.uzmap.pkg.uzcore.page.PageInfo;
import com.uzmap.pkg.uzcore.external.JsonBuilder;
import com.uzmap.pkg.uzcore.script.CallbackScript;
import com.uzmap.pkg.uzcore.ParsedUri;
import com.uzmap.pkg.uzcore.UrlResolver;
import com.uzmap.pkg.uzcore.ScreenInfo;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UZModuleContext implements ModuleArgument {
	
	/**
	 * Bridge to the page that made the call; callbacks, getContext, the page URL and widget info
	 * all come from it.
	 */
	private WebContext jsBridge;
	
	/**
	 * Fallback reference for makeAbsUrl, used only when no bridge is set.
	 */
	private String baseUrl;
	
	/**
	 * Id of the script callback; it stays -1 when absent, and callbacks are sent only when it is
	 * positive, so 0 also sends none.
	 */
	private int callbackId = -1;
	
	/**
	 * Inner argument object, or null when the call carried no arguments.
	 */
	private ModuleArgument argument;
	
	public UZModuleContext() {
		this((ModuleArgument) null);
	}
	
	public UZModuleContext(ModuleArgument argument) {
		this(argument, null);
	}
	
	public UZModuleContext(String jsonArg, WebContext jsBridge) {
		this(parse(jsonArg), jsBridge);
	}
	
	/**
	 * Example: {"cbId":3,"arg":{"x":1}} gives callbackId 3 and argument {"x":1}; with no arg key
	 * the whole object is kept as the argument, and a null argument leaves callbackId -1 and
	 * argument null.
	 */
	public UZModuleContext(ModuleArgument argument, WebContext jsBridge) {
		super();
		this.jsBridge = jsBridge;
		if (argument == null) {
			return;
		}
		this.callbackId = argument.optInt("cbId", -1);
		ModuleArgument optJson = argument.optJSONContext("arg");
		if (optJson == null) {
			optJson = argument;
		}
		this.argument = optJson;
	}
	
	public final void setJsBridge(WebContext bridge) {
		this.jsBridge = bridge;
	}
	
	public final WebContext getJsBridge() {
		return jsBridge;
	}
	
	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}
	
	public String getBaseUrl() {
		return baseUrl;
	}
	
	/**
	 * Builds a success callback script for callbackId and runs it; nothing runs unless
	 * callbackAble holds.
	 */
	public final void success(String result, boolean transToJson, boolean deleteJsFunction) {
		evaluateScript(CallbackScript.successScript(result, callbackId, transToJson, deleteJsFunction));
	}
	
	public final void success(JSONObject result, boolean deleteJsFunction) {
		evaluateScript(CallbackScript.successScript(result, callbackId, deleteJsFunction));
	}
	
	public final void success(JSONObject result) {
		success(result, true);
	}
	
	public final void error(JSONObject result, JSONObject error, boolean deleteJsFunction) {
		evaluateScript(CallbackScript.errorScript(result, error, callbackId, deleteJsFunction));
	}
	
	public final void error(JSONObject error, boolean deleteJsFunction) {
		error(null, error, deleteJsFunction);
	}
	
	/**
	 * Sends no result object and defaults deleteJsFunction to true.
	 */
	public final void error(JSONObject error) {
		error(null, error, true);
	}
	
	public final void interrupt() {
		evaluateScript(CallbackScript.interruptScript(callbackId));
	}
	
	protected void evaluateScript(String js) {
		evaluateScript(js, null);
	}
	
	/**
	 * Single gate for all callback scripts: success, error and interrupt all end here, and the
	 * script is dropped silently when callbackAble is false.
	 */
	protected void evaluateScript(String js, ValueCallback callback) {
		if (callbackAble()) {
			jsBridge.evaluateScript(js, callback);
		}
	}
	
	private boolean callbackAble() {
		return callbackId > 0 && useAble();
	}
	
	private boolean useAble() {
		return jsBridge != null && !jsBridge.isReady();
	}
	
	public final boolean async() {
		return argument != null ? argument.optBoolean("sync") : false;
	}
	
	/**
	 * Needs a bridge; with none set the call throws NullPointerException.
	 */
	public final Context getContext() {
		return jsBridge.getContext();
	}
	
	/**
	 * Each getter below reads the inner argument and returns its fallback, or a fixed default such
	 * as 0, false, NaN or null, when no argument was given.
	 */
	@Override
	public final int optInt(String key) {
		return argument != null ? argument.optInt(key) : 0;
	}
	
	@Override
	public final int optInt(String key, int fallback) {
		return argument != null ? argument.optInt(key, fallback) : fallback;
	}
	
	@Override
	public final long optLong(String key) {
		return argument != null ? argument.optLong(key) : 0;
	}
	
	@Override
	public final long optLong(String key, long fallback) {
		return argument != null ? argument.optLong(key, fallback) : fallback;
	}
	
	@Override
	public final String optString(String key) {
		return argument != null ? argument.optString(key) : "";
	}
	
	@Override
	public final String optString(String key, String fallback) {
		return argument != null ? argument.optString(key, fallback) : fallback;
	}
	
	@Override
	public final boolean optBoolean(String key) {
		return argument != null ? argument.optBoolean(key) : false;
	}
	
	@Override
	public final boolean optBoolean(String key, boolean fallback) {
		return argument != null ? argument.optBoolean(key, fallback) : fallback;
	}
	
	@Override
	public final double optDouble(String key) {
		return argument != null ? argument.optDouble(key) : Double.NaN;
	}
	
	@Override
	public final double optDouble(String key, double fallback) {
		return argument != null ? argument.optDouble(key, fallback) : fallback;
	}
	
	@Override
	public final JSONObject optJSONObject(String key) {
		return argument != null ? argument.optJSONObject(key) : null;
	}
	
	@Override
	public ModuleArgument optJSONContext(String key) {
		return argument != null ? argument.optJSONContext(key) : null;
	}
	
	@Override
	public final JSONArray optJSONArray(String key) {
		return argument != null ? argument.optJSONArray(key) : null;
	}
	
	/**
	 * Wraps the array at key in a JsonArrayBundle, or returns null when optJSONArray finds no
	 * array.
	 */
	@Override
	public final JsonBundle optJSONBundle(String key) {
		JSONArray jsonArray = optJSONArray(key);
		return jsonArray != null ? JsonArrayBundle.wrap(jsonArray) : null;
	}
	
	@Override
	public final boolean isNull(String key) {
		// Reports true for every key when there is no argument.
		return argument != null ? argument.isNull(key) : true;
	}
	
	@Override
	public Object opt(String key) {
		return optObject(key);
	}
	
	public final <T> List<T> optArray(String key) {
		JSONArray jsonArray = optJSONArray(key);
		return jsonArray != null ? JsonBuilder.<T>toList(jsonArray) : null;
	}
	
	@Override
	public int length() {
		return argument != null ? argument.length() : 0;
	}
	
	@Override
	public JSONObject asJSONObject() {
		return argument != null ? argument.asJSONObject() : null;
	}
	
	/**
	 * True also when there is no argument, since length then reports 0.
	 */
	public final boolean empty() {
		if (length() == 0) {
			return true;
		}
		return false;
	}
	
	public final Object optObject(String key) {
		return argument != null ? argument.opt(key) : null;
	}
	
	public final JSONObject get() {
		return asJSONObject();
	}
	
	public final ModuleArgument getJSONContext() {
		return argument;
	}
		
	/**
	 * The bridge's page URL wins over baseUrl whenever a bridge is set, even if that URL is null;
	 * with no reference the url comes back unchanged, otherwise UrlResolver.resolveValue joins the
	 * two.
	 */
	public String makeAbsUrl(String url) {
		
		String reference = null;
		
		if (jsBridge != null) {
			reference = jsBridge.getPageUrl();
		} else {
			reference = baseUrl;
		}
		if (reference == null) {
			return url;
		}
		
		return UrlResolver.resolveValue(reference, url);
		
	}
	
	/**
	 * Widget info is looked up from the bridge's page info only when useAble holds; otherwise null
	 * is passed on.
	 */
	public String makeRealPath(String path) {
		UZWidgetInfo widgetInfo = null;
		if (useAble()) {
			PageInfo engine = jsBridge.getPageInfo();
			if (engine != null) {
				widgetInfo = engine.getWidgetInfo();
			}
		}
		return makeRealPath(path, widgetInfo);
	}
	
	/**
	 * Order matters: locally stored paths return as-is, non-widget URIs go through makeAbsUrl,
	 * widget URIs need widgetInfo and come back unchanged without it, and the rest are mapped by
	 * UrlResolver.resolveUrl.
	 */
	public String makeRealPath(String path, UZWidgetInfo widgetInfo) {
		if (ParsedUri.checkStoredLocally(path)) {
			return path;
		}
		if (!ParsedUri.parse(path).isWidgetUri()) {
			return makeAbsUrl(path);
		}
		if (widgetInfo == null) {
			return path;
		}
		return UrlResolver.resolveUrl(path, widgetInfo);
	}
	
	public static int pixToDip(int pix) {
		return ScreenInfo.pixToDip(pix);
	}
	
	public static int dipToPix(int dip) {
		return ScreenInfo.dipToPix(dip);
	}
	
	/**
	 * Empty input, as judged by StringUtils.isEmpty, yields null, which the constructors treat as
	 * no argument.
	 */
	protected static final ModuleArgument parse(String jsonArg) {
		if (StringUtils.isEmpty(jsonArg)) {
			return null;
		}
		return JsonContext.parse(jsonArg);
	}
	
}
