/*
 * Keeps the app's widget containers in a PageStack, each attached to the activity's content root,
 * and tracks the one on top; currentWidget is null until initRootWidget builds the suspended root
 * container. loadWidget adds containers and animates to them through replaceCurrent. navigateTo
 * closes the top container, animating back to the one below it and reporting a result through
 * TransitionCallback, or finishes the app when the top is the root. The other methods forward
 * activity events to the current container, except addEvent, which reaches every container in the
 * pool.
 */
package com.uzmap.pkg.uzcore;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.evdavex.update.model.IncrementPackage;
import com.uzmap.pkg.widget2.LayoutUtils;
import com.uzmap.pkg.uzcore.bar.RootLayout;
import com.uzmap.pkg.uzcore.config.WidgetInfo;
import com.uzmap.pkg.uzcore.security.CipherUtil;
import com.uzmap.pkg.uzcore.external.AnimationPresets;
import com.uzmap.pkg.uzcore.uzmodule.options.EventContext;
import com.uzmap.pkg.uzcore.uzmodule.options.ScriptOptions;
import com.uzmap.pkg.uzcore.uzmodule.options.ModuleParamBase;
import com.uzmap.pkg.uzcore.uzmodule.options.WidgetContext;

import org.json.JSONObject;

public class WidgetManager {
    private ActivityCoreManager window;
    private WidgetContainer currentWidget;
    private WidgetInfo config;
    /**
     * Containers keyed by appId; getPrevious gives the container below a given one.
     */
    private PageStack widgetPool;

    public WidgetManager(ActivityCoreManager window) {
        this.window = window;
        this.widgetPool = new PageStack();
    }

    /**
     * The root container is suspended and gets flag 2, so its first page show reports the first
     * page finished; this config is the one getConfig returns.
     */
    protected void initRootWidget(WidgetInfo config) {
        CipherUtil.resolveRequestUrl(config);
        this.config = config;
        WidgetContainer widget = new WidgetContainer(window.getActivity(), config);
        widget.setSuspended(true);
        widget.addFlag(2);
        ViewGroup.LayoutParams lp = LayoutUtils.createFrameMatchParams();
        widget.setLayoutParams(lp);
        attachView(widget);
        widget.addRootWidget();
        currentWidget = widget;
        widgetPool.push(widget);
    }

    /**
     * A widget whose appId is already in the pool is ignored, not reopened. The new container
     * starts invisible with flag 1 and is pushed before its root page is built; if reloadCurrent
     * leaves a page that can show, replaceCurrent animates to it.
     */
    protected void loadWidget(WidgetInfo config) {
        if (isWidgetRegistered(config)) {
            return;
        }
        CipherUtil.resolveRequestUrl(config);
        WidgetContainer widget = new WidgetContainer(window.getActivity(), config);
        widget.setVisibility(View.INVISIBLE);
        ViewGroup.LayoutParams lp = LayoutUtils.createFrameMatchParams();
        widget.setLayoutParams(lp);
        widget.setSuspended(false);
        widget.addFlag(1);
        attachView(widget);
        widgetPool.push(widget);
        widget.addRootWidget();
        widget.reloadCurrent();
        if (widget.hasVisibleWidget()) {
            replaceCurrent(widget);
            // Clearing the flags here means the first-show action cannot fire later for this
            // container.
            widget.clearFlags();
        }
    }

    /**
     * result.widgetId names the container to close, or the current one when result or its id is
     * null. An unknown id does nothing, and closing the suspended root finishes the app, passing
     * result.silent, or false when there is no result.
     */
    protected void navigateTo(WidgetContext result, boolean animated) {
        String id = null;
        if (result != null) {
            id = result.widgetId;
        }
        WidgetContainer target = null;
        if (id != null) {
            target = findWidget(id);
        } else {
            target = currentWidget;
        }
        if (target == null) {
            return;
        }
        if (!target.isSuspended()) {
            navigateWithAnimation(target, result, animated);
        } else {
            window.finishApp(result != null ? result.silent : false);
        }
    }

    private boolean isWidgetRegistered(WidgetInfo config) {
        String key = config.appId;
        return (widgetPool.getPage(key)) != null;
    }

    protected WidgetInfo getConfig() {
        return config;
    }

    public WidgetInfo getCurrentConfig() {
        return currentWidget != null ? currentWidget.getConfig() : null;
    }

    protected WidgetContainer findWidget(String name) {
        return widgetPool.getPage(name);
    }

    protected boolean isSuspended() {
        return currentWidget.isSuspended();
    }

    protected void reloadCurrent() {
        currentWidget.reloadCurrent();
    }

    /**
     * Runs only for a container that is a direct child of the content root. currentWidget changes
     * and the old container is detached only when the new container's own animation ends; the old
     * one stays in the pool.
     */
    protected void replaceCurrent(WidgetContainer widget) {
        if (!isChildOfRoot(widget)) {
            return;
        }
        AnimationPair animPair = AnimationPresets.createFromSpec(widget.getSettings());
        final WidgetContainer prevWidget = this.currentWidget;
        final WidgetContainer nextWidget = widget;
        widget.setPendingCallback(new Refreshable() {

            @Override
            public void refresh() {
                currentWidget = nextWidget;
                prevWidget.setAnimation(null);
                detachView(prevWidget);
            }
        });
        if (animPair.isReversed()) {
            prevWidget.bringToFront();
        }
        nextWidget.startAnimation(animPair.enterAnimation);
        nextWidget.setVisibility(View.VISIBLE);
        prevWidget.startAnimation(animPair.exitAnimation);
        prevWidget.setVisibility(View.GONE);
    }

    /**
     * Animates from a container back to the one below it, merging the result's animation into the
     * container's transition.
     */
    private void navigateWithAnimation(WidgetContainer widget, WidgetContext result, boolean animated) {
        TransitionState settings = widget.getSettings().mergeWith(result != null ? result.animation : null);
        AnimationPair animPair = AnimationPresets.createFromSpec(settings);
        WidgetContainer prevFrame = widgetPool.getPrevious(widget);
        // Works only when a container below exists and is detached, as replaceCurrent leaves it;
        // otherwise nothing happens.
        if (prevFrame == null || prevFrame.getParent() != null) {
            return;
        }
        attachView(prevFrame);
        TransitionCallback callback = new TransitionCallback(prevFrame, widget);
        callback.setResult(result);
        // When animated is true, visibility swaps and the callback finishes at once with no
        // animation; when false, the pair plays and the callback waits for prevFrame's animation
        // to end.
        if (animated) {
            prevFrame.setVisibility(View.VISIBLE);
            widget.setVisibility(View.GONE);
            callback.refresh();
        } else {
            prevFrame.setPendingCallback(callback);
            if (animPair.isReversed()) {
                widget.bringToFront();
            }
            prevFrame.startAnimation(animPair.enterAnimation);
            prevFrame.setVisibility(View.VISIBLE);
            widget.startAnimation(animPair.exitAnimation);
            widget.setVisibility(View.GONE);
        }
    }

    /**
     * Always takes the back press: the container goes back itself, or else it is closed (leaving
     * the root container finishes the app).
     */
    protected boolean goBack() {
        if (!currentWidget.goBack()) {
            navigateTo(null, false);
        }
        return true;
    }

    public void dispatchEvent(boolean hasGranted, String eventName) {
        currentWidget.dispatchResult(hasGranted, eventName);
    }

    public void dispatchResult(boolean success, IncrementPackage pkg) {
        currentWidget.dispatchResult(success, pkg);
    }

    protected final void dispatchIntent(Intent intent) {
        currentWidget.dispatchNewIntent(intent);
    }

    protected void resumeCurrent() {
        currentWidget.onResume();
    }

    protected void pauseCurrent() {
        currentWidget.onPause();
    }

    protected void clearCurrent() {
        currentWidget.clearWidgets();
    }

    protected void clearRegistry() {
        widgetPool.clear();
    }

    public void dispatchData(Object param) {
        currentWidget.dispatchData(param);
    }

    protected void dispatchIntent(String action, Intent intent, String from) {
        currentWidget.dispatchIntent(action, intent, from);
    }

    /**
     * The three strings fill winName, frameName and script in that order; an unknown window name
     * falls back to the current page.
     */
    public final void sendMessage(String id, String window, String frame) {
        ScriptOptions paramContext = new ScriptOptions();
        paramContext.winName = id;
        paramContext.frameName = window;
        paramContext.script = frame;
        currentWidget.postMessage(paramContext);
    }

    public final void dispatchWidgetUpdate(ModuleParamBase wrapper) {
        currentWidget.showWithConfig(wrapper);
    }

    protected void dispatchFlag(int cmd, boolean value) {
        currentWidget.dispatchFlag(cmd, value);
    }

    protected boolean isFlagSet(int flag) {
        return currentWidget.isFlagSet(flag);
    }

    /**
     * Reaches every container in the pool, not only the current one.
     */
    protected void addEvent(EventContext param) {
        widgetPool.dispatchEvent(param);
    }

    /**
     * False while the activity has no content view.
     */
    private boolean isChildOfRoot(View view) {
        RootLayout root = window.getContentView();
        if (root == null) {
            return false;
        }
        return view.getParent() == root;
    }

    /**
     * Does nothing while the activity has no content view; a view with no layout params gets
     * match-parent frame params.
     */
    private void attachView(View view) {
        RootLayout root = window.getContentView();
        if (root == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = LayoutUtils.createFrameMatchParams();
            view.setLayoutParams(lp);
        }
        root.addView(view);
    }

    private void detachView(View view) {
        RootLayout root = window.getContentView();
        if (root == null) {
            return;
        }
        root.removeView(view);
    }

    /**
     * Finishes closing container "to" and makes "from", the one below it, current again.
     */
    private class TransitionCallback implements Refreshable {
        WidgetContainer from;
        WidgetContainer to;
        WidgetContext result;

        public TransitionCallback(WidgetContainer from, WidgetContainer to) {
            this.from = from;
            this.to = to;
        }

        public void setResult(WidgetContext result) {
            this.result = result;
        }

        @Override
        public void refresh() {
            currentWidget = from;
            currentWidget.clearAnimation();
            // "to" leaves the pool before "from" resumes; its widgetContext then gets the result
            // data, an empty JSON object when there is no result, before "to" is released.
            widgetPool.remove(to);
            currentWidget.onResume();
            detachView(to);
            WidgetInfo widgetConfig = to.getConfig();
            WidgetContext widgetContext = widgetConfig.widgetContext;
            if (widgetContext != null) {
                JSONObject data = new JSONObject();
                if (result != null) {
                    data = result.getRetDataJson();
                }
                widgetContext.success(data, true);
            }
            to.release();
            // Returning to the suspended root container is reported to the core manager.
            if (currentWidget.isSuspended()) {
                window.onReturnToRoot();
            }
        }
    }
}
