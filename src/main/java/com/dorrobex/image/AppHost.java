/*
 * Declares what a host object supplies to the rest of the program: pause and resume callbacks with
 * state checks, posting of runnables now or after a delay in milliseconds, the object, operator
 * and cache registries, image loading, error logging, the container view and lookup of views by
 * id, the screen size, and the Android Context. Consumers reach each shared service through this
 * one interface.
 */
package com.dorrobex.image;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.module.bridge.ModuleHost;
import com.dorrobex.module.ObjectRegistry;
import com.dorrobex.module.OperatorRegistry;
import com.dorrobex.script.ScriptRuntime;
import com.dorrobex.script.SourceResolver;
import com.dorrobex.a.style.StyleManager;
import com.dorrobex.script.ConsoleLogger.LogListener;
import com.dorrobex.script.ScriptInvoker;
import com.dorrobex.event.FocusWatcher;

public interface AppHost {


    boolean isDebugMode();

    void onPause();

    void onResume();

    boolean isActive();

    SourceResolver getPathResolver();

    void postDelayed(Runnable runnable, long delayMillis);

    void post(Runnable runnable);

    com.dorrobex.module.ObjectPool getCache();

    ObjectRegistry getObjectRegistry();

    OperatorRegistry getOperatorRegistry();

    FocusWatcher getLayoutManager();

    ImageLoader getImageLoader();

    ScriptInvoker getEventDispatcher();

    LogReceiver getErrorLogger();

    StyleManager getPageHandler();

    ScriptRuntime getPageManager();

    boolean isReady();

    ViewGroup getContainer();

    View findView(String viewId);

    int getScreenWidth();

    int getScreenHeight();

    ModuleHost getAnimationHelper();

    LogListener getResourceCache();

    Context getContext();


}
