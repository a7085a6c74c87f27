/*
 * The JavaScript bridge object of one web view. Page scripts call A, G, require, E and ES by name,
 * and the overridden interface methods forward to those same five. Every entry except require
 * first runs checkPermission, which applies the app's origin whitelist and then the engine's own
 * veto. It then delegates to a per-module ModuleBridge and turns the result into a string, or into
 * null or "" on denial. The module also forwards console messages to the engine and activity
 * results and cleanup to the ModuleBridge.
 */
package com.uzmap.pkg.uzcore.uzmodule.jsbridge;

import android.content.Intent;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;

import com.evdavex.UpdateStrings;
import com.uzmap.pkg.debug.LogUtils;
import com.uzmap.pkg.frame.PageCallback;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.WebViewController;
import com.uzmap.pkg.uzcore.config.OriginWhitelist;
import com.uzmap.pkg.uzcore.script.JsBridgeBuilder;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.webview.ErrorPageBuilder;

public class JsBridgeModule extends UZModule implements PageCallback {

    private ModuleBridge bridgeHelper;

    private OriginWhitelist settings;

    public JsBridgeModule(UZWebView webView) {
        super(webView);

        // The module is registered under the name JsBridgeBuilder supplies, which is the name page
        // scripts use to reach these methods.
        setModuleName(JsBridgeBuilder.getBridgeName());
        bridgeHelper = new ModuleBridge(webView, this);
        // The cast requires the web view to be a WebViewController; any other UZWebView throws
        // ClassCastException here. The whitelist object is captured once and reused by every
        // permission check.
        settings = ((WebViewController)webView).getWindowHolder().getAppConfig().getOriginWhitelist();
    }

    @Override
    public String getItemAt(int idx) {
        return A(idx);
    }

    @Override
    public String getValueByKey(String module, String method) {
        return ES(module, method);
    }

    @Override
    public String invokeWithParams(String module, String method, String jsonArgs) {
        return E(module, method, jsonArgs);
    }

    @Override
    public String getItemByName(String moduleName) {
        return require(moduleName);
    }

    @Override
    public String getItemWithType(int id, String jsonArgs) {
        return G(id, jsonArgs);
    }

    /**
     * 读取系统变量（方法名由 JS 按名调用）
     */
    @JavascriptInterface
    public String A(int idx) {
        // A denied attribute read returns an empty string, whereas denied G and E calls return
        // null.
        if (!checkPermission("api", "attribute")) {
            return "";
        }
        return bridgeHelper.getAttribute(idx);
    }

    /**
     * 按编号调用 api 方法
     */
    @JavascriptInterface
    public String G(int id, String args) {
        // The id is turned into a method name through ApiIdTable, so any id outside the table is
        // checked as "unknown".
        if (!checkPermission("api", ApiIdTable.nameOf(id))) {
            return null;
        }

        ModuleResult result = null;
        try {
            // A SecurityException from the API is only logged and leaves result null, so the
            // script gets null. Other exceptions are not caught here.
            result = bridgeHelper.callApi(id, args);
        } catch (SecurityException e) {
            printSecurityError(e);
        }
        return result != null ? result.quote() : null;
    }

    /**
     * 获取 Module
     */
    @JavascriptInterface
    public String require(String name) {
        String result = bridgeHelper.require(name);

        // Both a null result and an "error:"-prefixed one are reported to the engine, but the
        // result is still returned to the script unchanged.
        if (result == null || result.startsWith("error:")) {
            showError(name, result);
        }

        return result;
    }

    /**
     * 执行 Module
     *
     * @param moduleName
     *             当前执行对象的字符串
     * @param method
     *             当前执行方法的字符串
     * @param paramsInJson
     *             用于执行方法的字符串
     */
    @JavascriptInterface
    public String E(String moduleName, String method, String paramsInJson) {
    	if (!checkPermission(moduleName, method)) {
            return null;
        }
    	// The raw JSON parameters are wrapped together with the web view, so the module can parse
    	// the arguments and call back into the page.
    	UZModuleContext moduleContext = new UZModuleContext(paramsInJson, mWebView);
    	Object result = null;
    	try {
            result = bridgeHelper.invoke(moduleName, method, moduleContext);
		} catch (SecurityException e) {
            printSecurityError(e);
		}

        // Only a ModuleResult is quoted for the script; any other return type becomes null.
        return (result != null && result instanceof ModuleResult) ?
                ((ModuleResult) result).quote() : null;
    }

    /**
     * 同步执行 Module
     *
     * @param moduleName
     *             当前执行对象的字符串
     * @param method
     *             当前执行方法的字符串
     */
    @JavascriptInterface
    public String ES(String moduleName, String method) {
        // When the module is no longer valid the call ends with "" before any permission check; a
        // denied check instead gives null.
        if (!valid()) {
            return "";
        }

        if (!checkPermission(moduleName, method)) {
            return null;
        }

        // The synchronous path passes no argument context, so the invoked method gets null
        // arguments. A null result comes back as "".
        Object result = bridgeHelper.invoke(moduleName, method, null);

        return (result != null) ? result.toString() : "";
    }

    /**
     * 输出前端的 console 日志
     */
    @Override
    public void onConsoleMessage(ConsoleMessage cmsg) {
        // The message is formatted once, and the console level is turned into a numeric code for
        // the engine.
        String message = ErrorPageBuilder.formatConsoleMessage(cmsg);
        mEngine.onConsoleMessage(LogUtils.toLevelCode(cmsg.messageLevel()), message, cmsg);
    }

    public void showError(final String moduleName, final String result) {
        // The report is posted to the UI thread. mEngine is checked inside the runnable because it
        // may be gone by the time the runnable runs.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mEngine == null) {
                    return;
                }
                // With a result, the message is the name and the result joined by a space, for
                // example "fs error:x". With null, the module name is followed by the
                // unbound-module text.
                String msg = result != null ? moduleName + " " + result : moduleName
                        + UpdateStrings.unboundModuleMessage();
                mEngine.reportJsError(msg);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        bridgeHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Package-level access to valid() for other classes in this package.
     */
    boolean isValid() {
        return valid();
    }

    @Override
    protected void onClean() {
        bridgeHelper.clean();
    }

    /** Calls a built-in API by its id for native code (the API-name handlers), unchecked. */
    public void dispatchEvent(int id, String json) {
        // Unlike G, this skips checkPermission and does not catch SecurityException. It is meant
        // for calls made from native code, not from page scripts.
        bridgeHelper.callApi(id, json);
    }

    public void applyState(boolean isTransparent, String hostPkg) {
        bridgeHelper.applyState(isTransparent, hostPkg);
    }

    private boolean checkPermission(String bridge, String method) {
        String url = mWebView.getPageUrl();
        if (!settings.isOpen()) {
            if (settings.isLocalOnly()) {
                if (url.startsWith("http")) {
                    return false;
                }
            } else if (!settings.isAllowedUrl(url)) {
                return false;
            }
        }

        if (mEngine.shouldForbidAccess(url, bridge, method)) {
            return false;
        }
        return true;
    }

    private void printSecurityError(SecurityException e) {
        // Only prints the stack trace; nothing is reported back to the page.
        e.printStackTrace();
    }
}
