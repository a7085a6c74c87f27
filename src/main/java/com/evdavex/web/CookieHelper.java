/*
 * Lazily creates one process-wide helper around the platform WebView cookie store. On each call it
 * chooses by API level between the legacy sync manager and CookieManager's own flush. setCookie
 * and removeAll call flush right after writing so changes are persisted at once.
 */
package com.evdavex.web;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.evdavex.AppContext;

public class CookieHelper {

    private CookieManager cookieManager;
    private CookieSyncManager syncManager;

    private static CookieHelper instance;

    private CookieHelper(Context context) {
        try {
            // A failure to create the sync manager is swallowed; flush and stopSync then return
            // early on the older API levels that would use it.
            this.syncManager = CookieSyncManager.createInstance(context);
        } catch (Exception e) {
        }
        this.cookieManager = CookieManager.getInstance();
        this.cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            CookieManager.setAcceptFileSchemeCookies(true);
        }
        // Below Lollipop, session and expired cookies left from earlier runs are cleared when the
        // helper is first built.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            this.cookieManager.removeSessionCookie();
            this.cookieManager.removeExpiredCookie();
        }
    }

    /**
     * Synchronized so concurrent first callers share one instance, built from the application
     * context.
     */
    public final static synchronized CookieHelper getInstance() {
        if (instance == null) {
            instance = new CookieHelper(AppContext.getContext());
        }
        return instance;
    }

    public final void flush() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (this.syncManager == null) {
                return;
            }
            this.syncManager.sync();
            return;
        }
        this.cookieManager.flush();
    }

    public final void stopSync() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (this.syncManager == null) {
                return;
            }
            this.syncManager.stopSync();
        }
    }

    /**
     * Third-party cookie control exists only from Lollipop, so older API levels ignore this call.
     */
    public final void setThirdPartyCookies(WebView webView, boolean enabled) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        this.cookieManager.setAcceptThirdPartyCookies(webView, enabled);
    }

    public final void setCookie(String url, String value) {
        if (value == null) {
            return;
        }
        this.cookieManager.setCookie(url, value);
        flush();
    }

    public final void removeAll() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.cookieManager.removeAllCookies(null);
        }
        // The legacy removeAllCookie call still runs on newer levels, after the callback-based
        // removeAllCookies.
        this.cookieManager.removeAllCookie();
        flush();
    }

    public final String getCookie(String url) {
        return this.cookieManager.getCookie(url);
    }
}
