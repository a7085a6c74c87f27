/*
 * Keeps one process-wide AppContext, created lazily by init, beside static state shared by every
 * caller: a weakly held Context and a debug flag. init must run before getInstance, which throws
 * otherwise.
 */
package com.evdavex;

import android.content.Context;

import com.evdavex.web.FontResolver;

import java.lang.ref.WeakReference;

public final class AppContext {
    private AppContext() {

    }

    private static AppContext instance;
    /**
     * Weak, so holding it does not keep the Context alive; getContext returns null before any
     * Context is set or once it has been collected.
     */
    private static WeakReference<Context> contextRef;
    private FontResolver callback;

    public static AppContext init(Context context) {
        // Later init calls return the existing instance and ignore their Context argument;
        // setContext replaces it.
        if (instance == null) {
            instance = new AppContext();
            instance.setContext(context);
        }
        return instance;
    }

    public static AppContext getInstance() {
        if (instance == null)
            throw new RuntimeException("You must call AppContext.initialize at first!");
        return instance;
    }

    private static boolean debug = false;

    public static boolean isDebug() {
        return debug;
    }

    public void setContext(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    public static void setDebug(boolean d) {
        debug = d;
    }

    public void setCallback(FontResolver callback) {
        this.callback = callback;
    }

    public FontResolver getCallback() {
        return this.callback;
    }

    public static Context getContext() {
        if (contextRef == null)
            return null;
        return contextRef.get();
    }
}
