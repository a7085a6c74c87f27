/*
 * Hosts one widget's stack of page windows in a positioned layout and animates between them.
 * addRootWidget builds the first page, and openWidget, openCustomWidget and openDialogWidget add
 * more windows to widgetList. navigateTo, showForward and showBackward close windows or jump back
 * to them, and all of these end in switchWidget, whose completion callbacks set currentWidget once
 * the animation is over. The open and navigate methods call ActivityCoreManager.enableFlag before
 * a switch, and each outcome of actions 0 to 3, finished or abandoned, calls disableFlag.
 * Lifecycle, intent, permission and message events go out through widgetList or to the current
 * page, and page load callbacks go to the activity's core manager.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.evdavex.util.ImageUtil;
import com.evdavex.util.StringUtils;
import com.evdavex.update.model.IncrementPackage;
import com.uzmap.pkg.widget2.LayoutUtils;
import com.uzmap.pkg.util.UiThread;
import com.uzmap.pkg.uzcore.bar.RootLayout;
import com.uzmap.pkg.uzcore.bar.PositionLayout;
import com.uzmap.pkg.uzcore.config.WidgetInfo;
import com.uzmap.pkg.uzcore.control.PageHost;
import com.uzmap.pkg.uzcore.control.ViewNode;
import com.uzmap.pkg.uzcore.external.AnimationPresets;
import com.uzmap.pkg.uzcore.uzmodule.ScriptWindow;
import com.uzmap.pkg.uzcore.uzmodule.options.CustomParams;
import com.uzmap.pkg.uzcore.uzmodule.options.EventContext;
import com.uzmap.pkg.uzcore.uzmodule.options.ScriptOptions;
import com.uzmap.pkg.uzcore.uzmodule.options.ModuleParamBase;
import com.uzmap.pkg.uzcore.uzmodule.options.SlideContext;
import com.uzmap.pkg.uzcore.uzmodule.options.SlidePaneContext;
import com.uzmap.pkg.uzcore.uzmodule.options.WidgetContext;

import java.util.List;

public final class WidgetContainer extends PositionLayout {
    /**
     * The activity's core manager, reached for page load callbacks, module calls and the content
     * root.
     */
    private ActivityCoreManager window;
    private Activity activity;
    private WidgetInfo config;
    /**
     * Every window of this container; switchWidget asks it for the window before a page or the
     * windows after it.
     */
    private WindowRegistry widgetList;
    /**
     * The page on top: addRootWidget sets it first, and afterwards only the switch completion
     * callbacks change it.
     */
    private PageHost currentWidget;
    /**
     * WidgetManager sets this true for the root container and false for loaded ones; while true,
     * non-silent requests are dropped, and closing the container finishes the app.
     */
    private boolean suspended;
    /**
     * One-shot container flags: showWidget acts on 1 or 2 at the first show of a page without page
     * flag 1, then clears them all.
     */
    private int flags;
    /**
     * Runs once after this container's own animation ends, then is cleared; WidgetManager uses it
     * to finish switching containers.
     */
    private Refreshable pendingCallback;
    /**
     * Views added straight to the activity's content root by attachView, kept by window name.
     */
    private ViewRegistry widgetRegistry;

    /**
     * Posted from onAnimationEnd so the pending callback runs after the animation-end dispatch has
     * returned.
     */
    private Runnable endAnimationRunnable = new Runnable() {

        @Override
        public void run() {
            runPendingCallback();
        }
    };

    /**
     * The context must be an Activity, since it is cast to one.
     */
    public WidgetContainer(Context context, WidgetInfo config) {
        super(context);
        this.config = config;
        this.activity = (Activity) context;
        this.widgetList = new WindowRegistry();
        this.widgetRegistry = new ViewRegistry();
        this.window = ActivityCoreManager.getInstanceSafe(activity);
    }

    /**
     * Builds the page named "root", fills the container with it and makes it current: a
     * NavTabFrame of type 3 when the params ask for a tab frame, else a PageView of type 0. It is
     * added as a child view and registered at once, never held as pending, and takes the widget's
     * own top and bottom offsets.
     */
    public void addRootWidget() {
        ModuleParamBase param = config.getParams();
        PageView rootWidget = !param.isTabFrame ? new PageView(activity, this) : new NavTabFrame(activity, this);
        rootWidget.setName("root");
        rootWidget.setType(!param.isTabFrame ? 0 : 3);
        ViewGroup.LayoutParams lp = LayoutUtils.createMarginParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 0);
        rootWidget.setLayoutParams(lp);
        if (param.hasBackground()) {
            ImageUtil.setBackgroundCompat(rootWidget, param.resolveBackground(config));
        } else {
            ImageUtil.setBackgroundCompat(rootWidget, config.getDrawable());
        }
        addWidgetView(rootWidget, false);
        rootWidget.setModuleContext(param);
        rootWidget.setTopOffset(config.topOffset);
        rootWidget.setBottomOffset(config.bottomOffset);
        currentWidget = rootWidget;
        // A script window is set only when no animation info is given: the page params of the
        // widget's start url, else the activity's data.
        if (null == param.animationInfo || param.animationInfo.isEmpty()) {
            rootWidget.setScriptWindow(config.pageParam != null ? config.pageParam : new ScriptWindow(window.getJsonData()));
        }
    }

    public boolean hasFlag(int flag) {
        return (this.flags & flag) != 0;
    }

    public void addFlag(int flag) {
        this.flags |= flag;
    }

    public void clearFlags() {
        // AND with zero clears every flag at once.
        this.flags &= 0;
    }

    /** The widget's id: openWidget and closeWidget name a widget by it. */
    public String getName() {
        return this.config.appId;
    }

    /**
     * Reapplies the widget's config params to the current page and shows it if it is ready;
     * WidgetManager.loadWidget calls this right after addRootWidget.
     */
    public void reloadCurrent() {
        ModuleParamBase param = config.getParams();
        currentWidget.setParams(new ModuleParamBase[]{param});
        if (currentWidget.canShow()) {
            showWidget(currentWidget);
        }
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        // If the runnable cannot be queued, the callback runs directly so the switch still
        // completes.
        if (!this.post(endAnimationRunnable)) {
            runPendingCallback();
        }
    }

    /**
     * With no callback set nothing happens; clearing it after the run keeps it from running twice.
     */
    private void runPendingCallback() {
        if (pendingCallback != null) {
            pendingCallback.refresh();
            setPendingCallback(null);
        }
    }

    public void setPendingCallback(Refreshable callback) {
        pendingCallback = callback;
    }

    /**
     * Hides the soft keyboard, then reuses a window of the same name through tryLoadExisting.
     * Otherwise it builds a new page, registers it, and shows it through showWidget if the page
     * can show now and is not transparent.
     */
    void openWidget(PageHost basePageHost, WebViewController controller, ModuleParamBase param) {
        View inputView = controller != null ? controller.asView() : null;
        UZCoreUtil.hideSoftKeyboard(activity, inputView);
        ActivityCoreManager.enableFlag();
        if (tryLoadExisting(basePageHost, controller, param)) {
            return;
        }
        WidgetInfo config = getConfig();
        PageView widget = !param.isTabFrame ? new PageView(activity, this) : new NavTabFrame(activity, this);
        widget.setName(param.widgetName);
        widget.setType(!param.isTabFrame ? 0 : 3);
        // Flag 1 lets showWidget switch to it, as for the other windows opened here.
        widget.addFlag(1);
        widget.setAnimationName(param.animationName);
        widget.setBackgroundColor(param.background);
        if (param.hasBackground()) {
            widget.setBackground(param.resolveBackground(config));
        } else {
            widget.setBackground(config.getDrawable());
        }
        widget.setMode(1);
        ViewGroup.LayoutParams lp = LayoutUtils.createMarginParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 0);
        widget.setLayoutParams(lp);
        widget.setModuleContext(param);
        // The page's script data is the params' "pageParam" string, or null when the key is
        // absent.
        widget.setScriptWindow(new ScriptWindow(param.optString("pageParam", null)));
        // The page starts invisible; switchWidget makes it visible when its enter animation
        // starts.
        widget.applyVisibility(View.INVISIBLE);
        widget.setTopOffset(param.resolveTop(config.topOffset));
        widget.setBottomOffset(param.resolveBottom(config.bottomOffset));
        widget.setTransitionId(basePageHost.getTransitionId());
        // A transparent page is only registered as pending, is not added as a child view and is
        // not shown below.
        addWidgetView(widget, widget.isTransparent());
        widget.setParams(new ModuleParamBase[]{param});
        if (widget.canShow() && !widget.isTransparent()) {
            showWidget(widget);
        }
    }

    List<ViewNode> getWindows() {
        return widgetList.describeWindows();
    }

    /**
     * Closes a window. With a null param, as goBack passes, the id is "", so basePageHost itself
     * is closed with action 1, back to the window before it.
     */
    void navigateTo(PageHost basePageHost, ModuleParamBase param) {
        String id = param != null ? param.widgetName : "";
        // "root" hands the close of the whole container to the core manager through sendModuleCall
        // with no context.
        if ("root".equals(id)) {
            window.sendModuleCall(null, false);
            return;
        }

        PageHost targetWidget;
        if (StringUtils.isEmpty(id)) {
            targetWidget = basePageHost;
        } else {
            targetWidget = findWidget(id);
        }
        if (targetWidget == null) {
            return;
        }

        // A frame inside a page resolves to its page, so the whole page closes.
        PageHost parentPage = targetWidget.getParentPage();
        if (parentPage != null) {
            targetWidget = parentPage;
        }

        // A window that is not on top is removed at once, with no animation.
        if (currentWidget != targetWidget) {
            removeWidget(targetWidget);
        } else {
            // Closing the root page closes the container instead.
            if (targetWidget.isRootPage()) {
                window.sendModuleCall(null, false);
            } else {
                ActivityCoreManager.enableFlag();
                // A page with no transition state falls back to hiddenState, then merges in the
                // param's animation if one is given.
                TransitionState transitionState = targetWidget.getTransitionState();
                if (transitionState == null) {
                    transitionState = TransitionState.hiddenState();
                }
                targetWidget.setTransition(transitionState.mergeWith(param != null ? param.animation : null));
                switchWidget(targetWidget, 1, param);
            }
        }
    }

    /**
     * Jumps back to the named window and drops the windows after it (action 2); basePageHost only
     * supplies the transition. param must be non-null, since its widgetName is read first, and an
     * unknown or already current name does nothing.
     */
    void showForward(PageHost basePageHost, ModuleParamBase param) {
        PageHost target = findWidget(param.widgetName);
        if (target != null && target != currentWidget) {
            ActivityCoreManager.enableFlag();
            TransitionState transitionState = basePageHost.getTransitionState();
            if (transitionState == null) {
                transitionState = TransitionState.hiddenState();
            }
            basePageHost.setTransition(transitionState.mergeWith(param != null ? param.animation : null));
            switchWidget(basePageHost, 2, param);
        }
    }

    /**
     * Like showForward, but action 3, which afterwards opens the named window again with param.
     */
    void showBackward(PageHost basePageHost, ModuleParamBase param) {
        PageHost target = findWidget(param.widgetName);
        if (target != null && target != currentWidget) {
            ActivityCoreManager.enableFlag();
            TransitionState transitionState = basePageHost.getTransitionState();
            if (transitionState == null) {
                transitionState = TransitionState.hiddenState();
            }
            basePageHost.setTransition(transitionState.mergeWith(param != null ? param.animation : null));
            switchWidget(basePageHost, 3, param);
        }
    }

    /**
     * Opens a custom window whose setParams gets two param sets, primary first and secondary
     * second. It is always added as a child view, and flag 1 lets showWidget switch to it.
     */
    void openCustomWidget(PageHost basePageHost, WebViewController controller, CustomParams param) {
        ActivityCoreManager.enableFlag();
        CustomWidgetView widget = new CustomWidgetView(activity, this, param);
        widget.addFlag(1);
        widget.setAnimationName(param.animationName);
        widget.setBackgroundColor(param.background);
        widget.setOrientation(1);
        ViewGroup.LayoutParams lp = LayoutUtils.createMarginParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 0);
        widget.setLayoutParams(lp);
        widget.setModuleContext(param);
        widget.applyVisibility(View.INVISIBLE);
        WidgetInfo config = getConfig();
        widget.setTopOffset(param.resolveTop(config.topOffset));
        widget.setBottomOffset(param.resolveBottom(config.bottomOffset));
        widget.setTransitionId(basePageHost.getTransitionId());
        widget.setTopOffset(param.customTopOffset);
        this.addWidgetView(widget, false);
        ModuleParamBase[] params = new ModuleParamBase[2];
        params[0] = param.primaryParams;
        params[1] = param.secondaryParams;
        widget.setParams(params);
        if (widget.canShow()) {
            this.showWidget(widget);
        }
    }

    /**
     * Opens a drawer window with a main pane and optional left and right panes; its minimum drawer
     * margin comes from getPaneEdge.
     */
    void openDialogWidget(PageHost basePageHost, WebViewController controller, SlidePaneContext param) {
        ActivityCoreManager.enableFlag();
        DrawerContainer widget = new DrawerContainer(activity, this, param);
        widget.setMode(2);
        widget.setAnimationName(param.animationName);
        widget.setBackgroundColor(param.background);
        widget.setMinDrawerMargin(param.getPaneEdge());
        widget.addFlag(1);
        ViewGroup.LayoutParams lp = LayoutUtils.createMarginParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 0);
        widget.setLayoutParams(lp);
        widget.initDrawers(param);
        widget.applyVisibility(View.INVISIBLE);
        widget.setTopOffset(param.topOffset);
        widget.setBottomOffset(param.bottomOffset);
        widget.setTransitionId(basePageHost.getTransitionId());
        this.addWidgetView(widget, false);
        // Slots are fixed: 0 main, 1 left, 2 right; a missing pane leaves its slot null rather
        // than moving the right pane to 1.
        ModuleParamBase[] params = new ModuleParamBase[3];
        params[0] = param;
        if (param.leftPane != null) {
            params[1] = param.leftPane;
        }
        if (param.rightPane != null) {
            params[2] = param.rightPane;
        }
        widget.setParams(params);
        if (widget.canShow()) {
            this.showWidget(widget);
        }
    }

    /**
     * Sets tab frame mode and the opener's load time on param itself, so a newly built window is a
     * NavTabFrame; an existing window of that name is still reused by tryLoadExisting.
     */
    void reopenWidget(PageHost basePageHost, WebViewController controller, ModuleParamBase param) {
        param.isTabFrame = true;
        param.loadTime = basePageHost.getLoadTime();
        openWidget(basePageHost, controller, param);
    }

    /**
     * Does nothing when the activity has no content view yet. The node is registered under the
     * window name given in param.
     */
    void attachView(PageHost basePageHost, com.uzmap.pkg.uzcore.control.PageView node, SlideContext param) {
        RootLayout root = window.getContentView();
        if (root == null) {
            return;
        }
        // The frame layout comes from param's rect, and the node is added last to the content
        // root, outside this container, so it draws over the children added before it.
        node.setLayoutParams(param.rect.toFrameParams());
        root.addView(node);
        this.widgetRegistry.addView(param.widgetName, node);
    }

    /**
     * hasView and isViewShown only know the views added by attachView.
     */
    boolean hasView(SlideContext param) {
        return this.widgetRegistry.containsView(param.widgetName);
    }

    boolean isViewShown(SlideContext param) {
        return this.widgetRegistry.isShown(param.widgetName);
    }

    /**
     * Forwards page start with its icon to the core manager; the three methods below forward
     * progress, title and finish the same way.
     */
    void sendBitmapCallback(WebViewController controller, String url, Bitmap icon) {
        window.onPageStarted(controller, url, icon);
    }

    void sendIntCallback(WebViewController controller, int progress) {
        window.onProgressChanged(controller, progress);
    }

    void sendStringCallback(WebViewController controller, String url) {
        window.onReceivedTitle(controller, url);
    }

    void sendEvent(WebViewController controller, String url) {
        window.onPageFinished(controller, url);
    }

    /**
     * Shows a page, or its parent page, that carries page flag 1, after its delay if it has one.
     * Transparent pages are ignored and leave the container flags set.
     */
    void showWidget(final PageHost target) {
        if (target.isTransparent()) {
            return;
        }
        final PageHost frameWidget = target.getParentPage() != null ? target.getParentPage() : target;
        if (frameWidget.hasFlag(1)) {
            if (!frameWidget.canShow()) {
                return;
            }
            // With a positive delay the switch is posted, but reset and onShown still run at once,
            // before the switch.
            final int delay = frameWidget.getDelay();
            if (delay > 0) {
                UiThread.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switchWidget(frameWidget, 0, null);
                    }
                }, delay);
            } else {
                switchWidget(frameWidget, 0, null);
            }
            frameWidget.reset();
            frameWidget.onShown();
        } else if (hasFlag(1)) {
            window.dispatchWebEvent(this);
        } else if (hasFlag(2)) {
            window.onFirstPageFinish2();
            target.pause();
        }
        // Also runs after a page-flag-1 show, so the first show of any page ends the container's
        // first-show action.
        clearFlags();
    }

    final void pauseCurrent() {
        if (currentWidget != null) {
            currentWidget.pause();
        }
    }

    /**
     * The dispatch methods below reach every window through widgetList, except dispatchFlag and
     * isFlagSet, which ask only the current page.
     */
    public void dispatchModuleEvent(EventContext param) {
        widgetList.dispatchModule(param);
    }

    /**
     * First tries the current window (its key listeners, drawers, history), then pops to the previous page. It returns false
     * only on the root page with no history, leaving the caller to handle back.
     */
    public final boolean goBack() {
        // The window first: a page listening for keyback, a drawer to close, its history.
        if (currentWidget.handleKeyDown(android.view.KeyEvent.KEYCODE_BACK)) {
            // Handled means it takes the key: a drawer layout closes its open pane there.
            currentWidget.dispatchFlag(android.view.KeyEvent.KEYCODE_BACK, false);
            return true;
        }
        // Next the page's own history; a non-root page with no history left is closed through
        // navigateTo, which animates back to the window before it.
        if (canGoBack()) {
            currentWidget.navigateBack(null, null);
            return true;
        }
        if (!currentWidget.isRootPage()) {
            navigateTo(currentWidget, null);
            return true;
        } else {
            return false;
        }
    }

    public final boolean canGoBack() {
        return currentWidget.canNavigateBack(null, null);
    }

    /**
     * True when a window other than the root page is on top.
     */
    public final boolean isCurrentActive() {
        return !currentWidget.isRootPage();
    }

    public final void onResume() {
        widgetList.resumeAll();
    }

    public final void onPause() {
        widgetList.pauseAll();
    }

    public final void dispatchIntent(String action, Intent intent, String from) {
        widgetList.dispatchAction(action, intent, from);
    }

    public final void dispatchResult(boolean granted, String permission) {
        widgetList.dispatchResult(granted, permission);
    }

    public final void dispatchNewIntent(Intent intent) {
        widgetList.dispatchIntent(intent);
    }

    /**
     * Overload for update-package results, likewise sent to every window.
     */
    public final void dispatchResult(boolean from, IncrementPackage data) {
        widgetList.dispatchData(from, data);
    }

    /**
     * Opens a window over the current page, going through the full openWidget path.
     */
    final void showWithConfig(ModuleParamBase param) {
        openWidget(currentWidget, null, param);
    }

    public final void dispatchFlag(int code, boolean visible) {
        currentWidget.dispatchFlag(code, visible);
    }

    protected void clearWidgets() {
        widgetList.dispatchShow();
    }

    public void dispatchData(Object param) {
        widgetList.dispatchObject(param);
    }

    public boolean isFlagSet(int flag) {
        return currentWidget.hasFeature(flag);
    }

    WidgetInfo getConfig() {
        return this.config;
    }

    /**
     * The transition that WidgetManager turns into animations when it switches containers.
     */
    TransitionState getSettings() {
        return this.config.getTransition();
    }

    /**
     * Never returns null: a missing widget context or a missing widgetParam both give new
     * ScriptWindow(null).
     */
    ScriptWindow getModuleContext() {
        ScriptWindow scriptWindow = null;
        WidgetContext context = this.config.widgetContext;
        if (context != null) {
            scriptWindow = context.widgetParam;
        } else {
            scriptWindow = new ScriptWindow(null);
        }
        return scriptWindow != null ? scriptWindow : new ScriptWindow(null);
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public boolean isSuspended() {
        return suspended;
    }

    /**
     * False before addRootWidget, when no page is current yet.
     */
    public boolean hasVisibleWidget() {
        return currentWidget != null && currentWidget.canShow();
    }

    /**
     * Silent requests always reach sendModuleCall; other requests are dropped while the container
     * is suspended.
     */
    void dispatchRequest(WidgetContext param) {
        if (!param.silent && isSuspended()) {
            return;
        }
        window.sendModuleCall(param, false);
    }

    /**
     * Unknown window names are dropped here, while postMessage falls back to the current page.
     */
    void dispatchMessage(ScriptOptions paramObject) {
        PageHost target = widgetList.findWindow(paramObject.winName);
        if (target != null) {
            target.receiveMessage(paramObject);
        }
    }

    public void postMessage(ScriptOptions param) {
        PageHost target = widgetList.findWindow(param.winName);
        if (target == null) {
            target = currentWidget;
        }
        target.receiveMessage(param);
    }

    /**
     * Events for unknown window names are dropped.
     */
    void routeEvent(SlideContext param) {
        PageHost target = widgetList.findWindow(param.widgetName);
        if (target != null) {
            target.receiveEvent(param);
        }
    }

    /**
     * Animates between pages. Action 0 shows the given page, 1 returns to the page before it and
     * removes it, 2 and 3 show the page named in the params and remove the pages after it;
     * 3 then opens it again with the params.
     */
    private void switchWidget(final PageHost nextWindow, int action, final ModuleParamBase param) {
        // Animations come from nextWindow's transition state; in actions 2 and 3 that is the
        // caller's base page, not the named target.
        AnimationPair animPair = AnimationPresets.createFromSpec(nextWindow.getTransitionState());
        switch (action) {
            case 0:
                final PageHost finalFrame = nextWindow;
                final PageHost prevFrame = currentWidget;
                // Switching to the page already on top only releases the flag the caller took.
                if (finalFrame == currentWidget) {
                    ActivityCoreManager.disableFlag();
                    return;
                }
                // The new page becomes current only when its enter animation completes; the old
                // page is then hidden and cleaned up but stays registered in widgetList.
                finalFrame.setCompletionCallback(new Refreshable() {

                    @Override
                    public void refresh() {
                        finalFrame.setAnimation(null);
                        finalFrame.pause();
                        currentWidget = finalFrame;

                        prevFrame.setAnimation(null);
                        prevFrame.hide();
                        prevFrame.cleanup();

                        ActivityCoreManager.disableFlag();
                    }
                });
                // A reversed pair draws the leaving page above the entering one; each case below
                // does the same.
                if (animPair.isReversed()) {
                    prevFrame.bringToFront();
                }
                finalFrame.resume();
                finalFrame.startAnimation(animPair.enterAnimation);
                finalFrame.applyVisibility(View.VISIBLE);
                prevFrame.startAnimation(animPair.exitAnimation);
                prevFrame.applyVisibility(View.GONE);
                break;
            case 1:
                // The page below the closing one comes back; with none, the switch is abandoned
                // and the flag is released.
                PageHost prevWidget = widgetList.getPreviousWindow(nextWindow);
                if (prevWidget == null) {
                    ActivityCoreManager.disableFlag();
                    return;
                }
                final PageHost finalPrev = prevWidget;
                final PageHost finalNext = nextWindow;
                prevWidget.setCompletionCallback(new Refreshable() {

                    @Override
                    public void refresh() {
                        finalPrev.setAnimation(null);
                        finalPrev.pause();
                        currentWidget = finalPrev;
                        // The closed page is removed only after the animation, so it is still
                        // drawn while it leaves.
                        removeWidget(finalNext);
                        ActivityCoreManager.disableFlag();
                    }
                });
                if (animPair.isReversed()) {
                    finalNext.bringToFront();
                }
                finalPrev.resume();
                finalPrev.startAnimation(animPair.enterAnimation);
                finalPrev.applyVisibility(View.VISIBLE);
                finalNext.startAnimation(animPair.exitAnimation);
                finalNext.applyVisibility(View.INVISIBLE);
                break;
            case 2:
                // The named page is looked up again here, and a frame is replaced by its parent
                // page, as in navigateTo.
                PageHost targetWidget = findWidget(param.widgetName);
                if (targetWidget == null) {
                    ActivityCoreManager.disableFlag();
                    return;
                }
                PageHost parentPage = targetWidget.getParentPage();
                if (parentPage != null) {
                    targetWidget = parentPage;
                }
                final PageHost targetPage = targetWidget;
                final PageHost finalPrevious = currentWidget;
                targetPage.setCompletionCallback(new Refreshable() {

                    @Override
                    public void refresh() {
                        targetPage.setAnimation(null);
                        targetPage.pause();
                        currentWidget = targetPage;
                        // Every window after the target is removed through removeWidget, then the
                        // returned list is emptied.
                        List<PageHost> frameList = widgetList.getWindowsAfter(targetPage);
                        if (frameList != null) {
                            for (PageHost pageHost : frameList) {
                                removeWidget(pageHost);
                            }
                            frameList.clear();
                        }
                        ActivityCoreManager.disableFlag();
                    }
                });
                if (animPair.isReversed()) {
                    finalPrevious.bringToFront();
                }
                targetPage.resume();
                targetPage.startAnimation(animPair.enterAnimation);
                targetPage.applyVisibility(View.VISIBLE);

                finalPrevious.startAnimation(animPair.exitAnimation);
                finalPrevious.applyVisibility(View.INVISIBLE);
                break;
            case 3:
                PageHost targetView = findWidget(param.widgetName);
                if (targetView == null) {
                    ActivityCoreManager.disableFlag();
                    return;
                }
                PageHost parentPage2 = targetView.getParentPage();
                if (parentPage2 != null) {
                    targetView = parentPage2;
                }
                final PageHost basePage = targetView;
                final PageHost previousPage = currentWidget;
                basePage.setCompletionCallback(new Refreshable() {

                    @Override
                    public void refresh() {
                        basePage.setAnimation(null);
                        basePage.pause();
                        currentWidget = basePage;
                        final List<PageHost> frameList = widgetList.getWindowsAfter(basePage);
                        if (frameList != null) {
                            for (PageHost pageHost : frameList) {
                                removeWidget(pageHost);
                            }
                            frameList.clear();
                        }
                        ActivityCoreManager.disableFlag();
                        // disableFlag runs first because openWidget takes the flag again; since
                        // the named page still exists, tryLoadExisting handles it and may reload
                        // it with these params.
                        openWidget(basePage, null, param);
                    }
                });
                if (animPair.isReversed()) {
                    previousPage.bringToFront();
                }
                basePage.resume();
                basePage.startAnimation(animPair.enterAnimation);
                basePage.applyVisibility(View.VISIBLE);
                previousPage.startAnimation(animPair.exitAnimation);
                previousPage.applyVisibility(View.INVISIBLE);
                break;
        }
        // The early returns above skip this redraw.
        invalidate();
    }

    /**
     * Returns false only when no window has the name; otherwise it reuses that page and reports
     * the open as handled.
     */
    private boolean tryLoadExisting(PageHost basePageHost, WebViewController controller, ModuleParamBase param) {
        PageHost existingPage = findWidget(param.widgetName);
        if (existingPage != null) {
            // removeOnly registers the page as pending without showing it, and addWidgetView
            // releases the flag openWidget took.
            if (param.removeOnly) {
                addWidgetView(existingPage, true);
                return true;
            }
            existingPage.setAnimationName(param.animationName);
            existingPage.setBackgroundColor(param.background);
            if (param.animationInfo != null && !param.animationInfo.isEmpty()) {
                existingPage.setAnimationInfo(param.animationInfo);
            }
            widgetList.replaceWindow(existingPage);
            String baseUrl = param.url;
            String url = existingPage.getUrl();
            // Params are reapplied when forceReload is set or a non-empty new url differs from the
            // page's url. A page at a.html given b.html is reloaded; given an empty url and no
            // force, it keeps its page.
            if (param.forceReload || !StringUtils.isEmpty(baseUrl) && !baseUrl.equals(url)) {
                if (!StringUtils.isEmpty(baseUrl)) {
                    url = baseUrl;
                }
                existingPage.setParams(new ModuleParamBase[]{param});
            }
            // A window removed earlier may no longer be a child view, so it is added back before
            // the switch.
            if (((View) existingPage).getParent() == null) {
                this.addView((View) existingPage);
            }
            // If this page is already on top, switchWidget only releases the flag.
            switchWidget(existingPage, 0, null);
            existingPage.setTransitionId(basePageHost.getTransitionId());
            return true;
        }
        return false;
    }

    /**
     * A null or empty name gives null without asking the registry.
     */
    PageHost findWidget(String name) {
        return StringUtils.isEmpty(name) ? null : widgetList.findWindow(name);
    }

    /**
     * A silent add only marks the page pending: no view is added, and the flag is released because
     * no switch follows.
     */
    private void addWidgetView(PageHost basePageHost, boolean silent) {
        if (silent) {
            widgetList.registerPendingWindow(basePageHost);
            ActivityCoreManager.disableFlag();
        } else {
            this.addView((View) basePageHost);
            widgetList.addWindow(basePageHost);
        }
    }

    private void removeWidget(PageHost basePageHost) {
        if (((View) basePageHost).isShown()) {
            basePageHost.applyVisibility(View.INVISIBLE);
        }
        widgetList.removeWindow(basePageHost);
        // Named windows go to registerNamedWindow after leaving the list, while unnamed ones are
        // destroyed.
        if (basePageHost.hasName()) {
            widgetList.registerNamedWindow(basePageHost);
        } else {
            basePageHost.destroy();
        }
    }

    boolean isCurrent(PageHost basePageHost) {
        return !(currentWidget != basePageHost);
    }

    /**
     * Destroys every window and every attachView view, and releases the flag whatever state a
     * switch was in.
     */
    public final void release() {
        widgetList.destroyAll();
        widgetRegistry.clearAll();
        ActivityCoreManager.disableFlag();
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        // Uses the hash code in hex when there is no config.
        str.append("widget@").append(config != null ? config.name : Integer.toHexString(this.hashCode()));
        return str.toString();
    }
}
