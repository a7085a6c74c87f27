package com.uzmap.pkg.uzcore.control;

import android.content.Intent;
import android.view.animation.Animation;

import com.evdavex.update.model.IncrementPackage;
import com.uzmap.pkg.uzcore.Refreshable;
import com.uzmap.pkg.uzcore.TransitionState;
import com.uzmap.pkg.uzcore.WebViewController;
import com.uzmap.pkg.uzcore.bar.ActionView;
import com.uzmap.pkg.uzcore.uzmodule.ScriptWindow;
import com.uzmap.pkg.uzcore.uzmodule.options.EventContext;
import com.uzmap.pkg.uzcore.uzmodule.options.ScriptOptions;
import com.uzmap.pkg.uzcore.uzmodule.options.ModuleFrameParams;
import com.uzmap.pkg.uzcore.uzmodule.options.ModuleParamBase;
import com.uzmap.pkg.uzcore.uzmodule.options.ModuleTabParams;
import com.uzmap.pkg.uzcore.uzmodule.options.SlideContext;

import java.util.List;

/**
 * Contract between a widget container and one of its windows. It covers lifecycle, events,
 * child lookup, showing and hiding with a transition, and the page history.
 */
public interface PageHost {

    String getName();

    boolean hasName();

    String getUrl();

    void setParams(ModuleParamBase... params);

    void setScriptWindow(ScriptWindow window);

    /** The window a frame or pane belongs to, or null for a window itself. */
    PageHost getParentPage();

    PageHost findPage(String name);

    boolean isRootPage();

    boolean isTransparent();

    boolean canShow();

    /** Milliseconds to wait before the window is switched to. */
    int getDelay();

    long getLoadTime();

    void onShown();

    void show();

    void hide();

    void reset();

    void cleanup();

    void pause();

    void resume();

    void destroy();

    void applyVisibility(int visibility);

    void setBackgroundColor(String color);

    boolean hasFlag(int flag);

    void dispatchFlag(int feature, boolean on);

    boolean hasFeature(int feature);

    void setCompletionCallback(Refreshable callback);

    TransitionState getTransitionState();

    void setTransition(TransitionState state);

    int getTransitionId();

    void setTransitionId(int id);

    void setAnimationName(String name);

    void setAnimationInfo(String info);

    void setAnimation(Animation animation);

    void startAnimation(Animation animation);

    void bringToFront();

    boolean navigateBack(String winName, String frameName);

    boolean canNavigateBack(String winName, String frameName);

    boolean handleEvent(EventContext context);

    void receiveMessage(ScriptOptions params);

    void receiveEvent(SlideContext params);

    void onData(Object data);

    void dispatchAction(String action, Intent data, String winName);

    void dispatchResult(boolean granted, String winName);

    void dispatchIntent(Intent intent);

    void dispatchData(boolean serviceStopped, IncrementPackage data);

    /** The frames of this window, for the window tree. */
    List<ViewNode> describe();

    /** 0 a window, 1 opened over another, 2 a drawer layout. */
    boolean isMode(int mode);

    void clearFlags();

    /** Shown to the user (a drawer fully opened) or no longer shown. */
    void onStart();

    void onStop();

    /** The activity resumed or paused. */
    void onResume();

    void onPause();

    boolean isBlocking();

    boolean isLoaded();

    boolean isWindowPending();

    boolean isContentReady();

    void finishProgress();

    /** Swipe from the start or end edge (drawer panes). */
    void setStartEnabled(boolean enabled);

    void setEndEnabled(boolean enabled);

    /** True when the window used the key (back closes a drawer or goes back in history). */
    boolean handleKeyDown(int keyCode);

    String getLoadUrl();

    void resolvePath(String url);

    void bindFrame(ModuleFrameParams params);

    void applyBarParams(ModuleTabParams params);

    ActionView getCurrentView();

    boolean hasEvent(EventContext context);

    boolean isTagged(String tag);

    boolean handleAction(String event, WebViewController controller);

    boolean handleClick(String event, WebViewController controller);

    boolean handleSubmit(String event, WebViewController controller);

    boolean handleLongPress(String event, WebViewController controller);

    /** Sends the event to the pages of this window (and of its parent when toParent). */
    void broadcastEvent(String name, Object data, boolean toParent);
}
