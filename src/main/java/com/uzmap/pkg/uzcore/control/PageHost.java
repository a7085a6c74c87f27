package com.uzmap.pkg.uzcore.control;

import android.content.Intent;
import android.view.animation.Animation;

import com.evdavex.update.model.IncrementPackage;
import com.uzmap.pkg.uzcore.Refreshable;
import com.uzmap.pkg.uzcore.TransitionState;
import com.uzmap.pkg.uzcore.WebViewController;
import com.uzmap.pkg.uzcore.bar.SwipeGestureDetector;
import com.uzmap.pkg.uzcore.uzmodule.ScriptWindow;
import com.uzmap.pkg.uzcore.uzmodule.options.EventContext;
import com.uzmap.pkg.uzcore.uzmodule.options.ModuleLayoutParams;
import com.uzmap.pkg.uzcore.uzmodule.options.ModuleParamBase;
import com.uzmap.pkg.uzcore.uzmodule.options.ModuleTabParams;
import com.uzmap.pkg.uzcore.uzmodule.options.SlideContext;

import java.util.List;

/**
 * Contract between the core and a page container. It covers lifecycle, events, child lookup, web
 * view binding, animation and per-index item state.
 */
public interface PageHost {

    void onAttach();

    void onDetach();

    void onDestroy();

    void sendEvent(String name, Object data, boolean once);

    void selectIndex(int index);

    void updateState(boolean force, String reason);

    void applyIncrementPackage(boolean plugin, IncrementPackage target);

    void handleIntent(Intent intent);

    void release();

    void reset();

    void pause();

    void resume();

    void stop();

    void dispatchEvent(EventContext context);

    void setWidgetLayout(ModuleLayoutParams layout);

    void setPageName(String name);

    void setSlideContext(SlideContext context);

    void addParams(ModuleParamBase... params);

    PageHost getParentHost();

    PageHost findChild(String name);

    boolean handleEvent(EventContext context);

    boolean isListening(String e);

    boolean bindTo(String type, WebViewController webView);

    boolean unbindFrom(String type, WebViewController webView);

    void setTransitionState(TransitionState window);

    TransitionState getTransitionState();

    void setAnimation(Animation animation);

    void startAnimation(Animation animation);

    void refresh();

    int getPageIndex();

    boolean hasFlag(int flag);

    boolean isSwipeBackEnabled();

    List<ViewNode> getChildNodes();

    void setRefreshable(Refreshable refreshable);

    String getCurrentUrl();

    void startActivityForUrl(String url, Intent intent, String data);

    boolean attachTo(String type, WebViewController webView);

    boolean detachFrom(String type, WebViewController webView);

    void onEnterForeground();

    void setBackgroundAlpha(int alpha);

    void setPullEnabled(boolean enabled);

    boolean isVisibleNow();

    boolean isTransparent();

    void setInteractive(boolean enabled);

    boolean isLocked();

    void setScriptWindow(ScriptWindow window);

    void bringToFront();

    void setTabParams(ModuleTabParams params);

    SwipeGestureDetector getGestureDetector();

    String getTagName();

    String getLabelText();

    void addItem(Object item);

    boolean isEnabledAt(int i);

    boolean isLoadedAt(int i);

    void setVisibleAt(int i, boolean b);
}
