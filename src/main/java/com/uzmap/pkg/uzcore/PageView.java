package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evdavex.update.model.IncrementPackage;
import com.evdavex.util.ImageUtil;
import com.evdavex.util.StringUtils;
import com.uzmap.pkg.frame.PageUrls;
import com.uzmap.pkg.uzcore.bar.ActionView;
import com.uzmap.pkg.uzcore.bar.BaseBarLayout;
import com.uzmap.pkg.uzcore.bar.NavBarState;
import com.uzmap.pkg.uzcore.control.PagerView;
import com.uzmap.pkg.uzcore.config.AppConfig;
import com.uzmap.pkg.uzcore.config.WidgetInfo;
import com.uzmap.pkg.uzcore.control.PageHost;
import com.uzmap.pkg.uzcore.control.ViewNode;
import com.uzmap.pkg.uzcore.control.WebViewCallback;
import com.uzmap.pkg.uzcore.external.JsonBuilder;
import com.uzmap.pkg.uzcore.page.PageInfo;
import com.uzmap.pkg.uzcore.uzmodule.ScriptWindow;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.options.AnimationContext;
import com.uzmap.pkg.uzcore.uzmodule.options.CustomParams;
import com.uzmap.pkg.uzcore.uzmodule.options.EventContext;
import com.uzmap.pkg.uzcore.uzmodule.options.ScriptOptions;
import com.uzmap.pkg.uzcore.uzmodule.options.ModuleFrameParams;
import com.uzmap.pkg.uzcore.uzmodule.options.ModuleParamBase;
import com.uzmap.pkg.uzcore.uzmodule.options.ModuleTabParams;
import com.uzmap.pkg.uzcore.uzmodule.options.PageModel;
import com.uzmap.pkg.uzcore.uzmodule.options.SlideContext;
import com.uzmap.pkg.uzcore.uzmodule.options.SlidePaneContext;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

import java.util.List;

/**
 * A window of a widget: one web page, in a frame that can pull to refresh, between the top and
 * bottom offsets of the widget. The widget container opens, switches and closes windows; the
 * page reports its loading here and it is passed on to the activity's core.
 */
public class PageView extends BaseBarLayout implements WebViewCallback {

    protected final WidgetContainer container;
    private final FrameManager frames = new FrameManager();
    private String name;
    private int type;
    private int mode;
    private int flags;
    private ModuleParamBase[] params;
    private UZModuleContext moduleContext;
    private ScriptWindow scriptWindow;
    private PageHost host;
    private int topOffset;
    private int bottomOffset;
    private boolean startEnabled = true;
    private boolean endEnabled = true;
    private String animationName;
    private String animationInfo;
    private TransitionState transition;
    private int transitionId;
    private Refreshable completionCallback;
    private long loadTime;
    private WebViewController webView;
    private com.uzmap.pkg.uzcore.control.PageView frame;

    public PageView(Context context, WidgetContainer container) {
        super(context);
        this.container = container;
    }

    public void setName(String name) {
        this.name = name;
        setTagName(name);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean hasName() {
        return !StringUtils.isEmpty(name);
    }

    /** 0 a plain window, 3 one with navigation and tab bars. */
    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    /** The params the window was opened with; a window with bars builds them here. */
    public void setModuleContext(UZModuleContext context) {
        this.moduleContext = context;
        // A pane of a drawer layout is named by its params.
        if (name == null && context instanceof ModuleParamBase) {
            setName(((ModuleParamBase) context).name);
        }
        // The window comes in, and goes back out, with the animation it was opened with.
        if (context instanceof AnimationContext) {
            transition = ((AnimationContext) context).animation;
        }
        initialize(context);
    }

    public void initialize(UZModuleContext params) {
    }

    public UZModuleContext getModuleContext() {
        return moduleContext;
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    public void setBottomOffset(int bottomOffset) {
        this.bottomOffset = bottomOffset;
    }

    @Override
    public void setScriptWindow(ScriptWindow window) {
        this.scriptWindow = window;
        if (webView != null) {
            webView.setWindow(window);
        }
    }

    /** The drawer or layout this window is a pane of. */
    public void setHost(PageHost host) {
        this.host = host;
    }

    public void setDrawable(Drawable drawable) {
        ImageUtil.setBackgroundCompat(this, drawable);
    }

    public void setStartEnabled(boolean enabled) {
        this.startEnabled = enabled;
    }

    public void setEndEnabled(boolean enabled) {
        this.endEnabled = enabled;
    }

    public void addFlag(int flag) {
        flags |= flag;
    }

    public WebViewController getWebView() {
        return webView;
    }

    /**
     * The first params are the page's: its web view is made on the first call, and the url is
     * loaded (a data: url is shown as the html it holds).
     */
    @Override
    public void setParams(ModuleParamBase... params) {
        this.params = params;
        ModuleParamBase param = params.length > 0 ? params[0] : null;
        if (param == null) {
            return;
        }
        if (webView == null) {
            Context context = getContext();
            webView = ComponentFactory.createPage(context, this, 0, name, PageUrls.isPageUrl(param.url));
            frame = ComponentFactory.createGestureHandler(context, webView, param.stringOrDefault(getAppConfig().pageType));
            attachContentView(frame);
            webView.prepare();
            webView.setWindow(scriptWindow);
        }
        loadTime = System.currentTimeMillis();
        String url = param.url;
        if (url != null && url.startsWith("data:")) {
            webView.loadContent(null, url.substring("data:".length()));
        } else {
            webView.loadPage(url, null);
        }
    }

    /** Adds the page's frame between the window's top and bottom offsets. */
    protected boolean attachContentView(View contentView) {
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.topMargin = topOffset;
        lp.bottomMargin = bottomOffset;
        addView(contentView, lp);
        return true;
    }

    /** A window with a navigation bar hides it in full screen. */
    public void applyImmerse(boolean hidden) {
    }

    /** Opens a window over this one; a tab-layout window when tab. */
    public void openWindow(ModuleParamBase param, boolean tab) {
        if (param instanceof SlidePaneContext) {
            container.openDialogWidget(this, webView, (SlidePaneContext) param);
        } else if (param instanceof CustomParams) {
            container.openCustomWidget(this, webView, (CustomParams) param);
        } else if (tab) {
            container.reopenWidget(this, webView, param);
        } else {
            container.openWidget(this, webView, param);
        }
    }

    /**
     * Opens or closes a pane of the drawer layout (the left or right drawer by type) or slide
     * layout this window is, or is a pane of.
     */
    public void setPaneOpen(boolean open, String type) {
        PageHost layout = host != null ? host : this;
        if (layout instanceof DrawerContainer && open) {
            ((DrawerContainer) layout).openDrawerAt("right".equals(type) ? 1 : 0);
        } else if (layout instanceof DrawerContainer) {
            ((DrawerContainer) layout).closeDrawers();
        } else if (layout instanceof CustomWidgetView) {
            ((CustomWidgetView) layout).slidePane(open);
        }
    }

    /** Goes back to the window the params name, closing those above it; reopen loads it again with the params. */
    public void closeToWindow(ModuleParamBase param, boolean reopen) {
        if (reopen) {
            container.showBackward(this, param);
        } else {
            container.showForward(this, param);
        }
    }

    /** Closes this window (with the animation the params give). */
    public void closeWindow(ModuleParamBase... params) {
        container.navigateTo(this, params != null && params.length > 0 ? params[0] : null);
    }

    /** Runs a script in a window of this widget, or in a frame of it (execScript). */
    public void execScript(ScriptOptions options) {
        container.postMessage(options);
    }

    /** The open windows of this widget, each with its frames (windows). */
    public List<ViewNode> getWindows() {
        return container.getWindows();
    }

    /**
     * Opens a frame of its own in this window (openFrame), in the params' rect over the window's
     * page. A frame already open under that name loads the url given and comes to the front.
     */
    @Override
    public void bindFrame(ModuleFrameParams param) {
        com.uzmap.pkg.uzcore.control.PageView page = frames.findPageView(param.name);
        if (page == null) {
            Context context = getContext();
            WebViewController content = ComponentFactory.createPage(context, this, 1, param.name, PageUrls.isPageUrl(param.url));
            page = ComponentFactory.createGestureHandler(context, content, param.stringOrDefault(getAppConfig().pageType));
            content.prepare();
            content.setWindow(new ScriptWindow(param.optString("pageParam", null)));
            frames.addPageView(param.name, page);
            addView(page, param.rect.toRelativeParams(getWidth(), getHeight()));
        } else {
            page.bringToFront();
        }
        page.setVisibility(param.hidden ? View.INVISIBLE : View.VISIBLE);
        page.loadData(param.url, param.headers);
    }

    /** Closes the frame of that name, or the calling page's own frame when no name is given. */
    public void closeFrame(WebViewController from, String frameName) {
        String name = StringUtils.isEmpty(frameName) ? from.getName() : frameName;
        com.uzmap.pkg.uzcore.control.PageView page = frames.findPageView(name);
        if (page != null) {
            frames.removePageView(name);
            removeView(page);
            page.getWebView().destroy();
        }
    }

    /** Moves, shows or hides the frame of the params' name (setFrameAttr). */
    public void setFrameAttr(SlideContext param) {
        com.uzmap.pkg.uzcore.control.PageView page = frames.findPageView(param.name);
        if (page == null) {
            return;
        }
        if (param.isRectValid()) {
            page.setLayoutParams(param.rect.toRelativeParams(getWidth(), getHeight()));
        }
        if (!param.isNull("hidden")) {
            page.setVisibility(param.hidden ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /** Raises the frame to the front of the window (bringFrameToFront). */
    public void bringFrameToFront(String frameName) {
        View page = frames.findPage(frameName);
        if (page != null) {
            page.bringToFront();
        }
    }

    /** Puts the frame behind the other frames, just over the window's page (sendFrameToBack). */
    public void sendFrameToBack(String frameName) {
        View page = frames.findPage(frameName);
        if (page != null && page.getParent() == this) {
            removeView(page);
            addView(page, indexOfChild(frame) + 1);
        }
    }

    public NavBarState getNavBarState() {
        return null;
    }

    /** A key the user pressed, for the page's key listeners. */
    public void onKeyEvent(int keyCode, boolean longClick) {
        String event = EventNames.keyEventName(keyCode);
        if (webView != null && event != null) {
            com.uzmap.pkg.uzcore.external.JsonBuilder json = new com.uzmap.pkg.uzcore.external.JsonBuilder();
            json.put("keyCode", keyCode);
            json.put("longPress", longClick);
            webView.callJs(event, json.toJsonObject());
        }
    }

    public String getWindowTitle() {
        return params != null && params.length > 0 && params[0] != null ? params[0].title : null;
    }

    public int getWindowType() {
        return type;
    }

    /** No page is loaded in it. */
    public boolean isBlank() {
        return webView == null;
    }

    /** Height left to the page, in dp. */
    public int getContentHeight() {
        return getLayoutHeight();
    }

    public com.uzmap.pkg.uzcore.control.PageView getPageView() {
        return frame;
    }

    /** Opens a group of frames in this window, one shown at a time. */
    public void openFrameGroup(WebViewController from, PageModel model) {
        FrameGroup group = new FrameGroup(getContext(), this);
        group.setPageName(model.name);
        group.setScrollEnabled(model.scrollEnabled);
        ViewGroup.LayoutParams lp = model.layout != null ? model.layout.toRelativeParams(getWidth(), getHeight())
                : new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (model.pageListener != null) {
            group.addOnPageChangeListener(model.pageListener);
        }
        addView(group, lp);
        frames.addPager(model.name, group);
        group.addPage(model);
    }

    /** Shows the frame at the model's index in the group of the model's name. */
    public void setFrameGroupIndex(WebViewController from, PageModel model) {
        PagerView group = frames.findPager(model.name, null);
        if (group != null) {
            group.selectPage(model.selectedIndex, null, model.animated, false);
        }
    }

    /** Shows or hides the group, and lets the user swipe it or not (setFrameGroupAttr). */
    public void setFrameGroupAttr(PageModel model) {
        PagerView group = frames.findPager(model.name, null);
        if (group == null) {
            return;
        }
        if (!model.isNull("hidden")) {
            group.setVisibility(model.optBoolean("hidden") ? View.INVISIBLE : View.VISIBLE);
        }
        if (!model.isNull("scrollEnabled")) {
            group.setScrollEnabled(model.scrollEnabled);
        }
    }

    /** Closes the group and its frames (closeFrameGroup). */
    public void closeFrameGroup(String name) {
        PagerView group = frames.findPager(name, null);
        if (group != null) {
            frames.removePager(name);
            removeView(group);
            group.destroyAll();
        }
    }

    @Override
    public String getUrl() {
        return params != null && params.length > 0 && params[0] != null ? params[0].url : null;
    }

    @Override
    public PageHost getParentPage() {
        return host;
    }

    @Override
    public PageHost findPage(String name) {
        return name != null && name.equals(this.name) ? this : null;
    }

    @Override
    public boolean isRootPage() {
        return "root".equals(name);
    }

    @Override
    public boolean isTransparent() {
        return params != null && params.length > 0 && params[0] != null && "transparent".equals(params[0].background);
    }

    @Override
    public boolean canShow() {
        return webView != null;
    }

    @Override
    public int getDelay() {
        return params != null && params.length > 0 && params[0] != null ? params[0].delay : 0;
    }

    @Override
    public long getLoadTime() {
        return loadTime;
    }

    @Override
    public void onShown() {
        requestFocus();
        // The page hears viewappear now, or (FrameWebView keeps it) when it starts listening.
        if (webView != null) {
            webView.callJs("viewappear", null);
        }
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(View.INVISIBLE);
    }

    @Override
    public void reset() {
        flags = 0;
    }

    @Override
    public void cleanup() {
        UZCoreUtil.hideSoftKeyboard(getContext(), this);
    }

    @Override
    public void pause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void resume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void destroy() {
        frames.destroyAll();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    @Override
    public void applyVisibility(int visibility) {
        setVisibility(visibility);
    }

    @Override
    public void setBackgroundColor(String color) {
        if (!StringUtils.isEmpty(color)) {
            setBackgroundColor(UZCoreUtil.parseCssColor(color));
        }
    }

    @Override
    public boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    @Override
    public void dispatchFlag(int keyCode, boolean longPress) {
        onKeyEvent(keyCode, longPress);
    }

    /** The page listens for this key. */
    @Override
    public boolean hasFeature(int keyCode) {
        return webView != null && webView.handleKeyEvent(keyCode);
    }

    @Override
    public void setCompletionCallback(Refreshable callback) {
        this.completionCallback = callback;
    }

    /** The transition that brought this window in has ended. */
    @Override
    protected void onAnimationFinished() {
        Refreshable callback = completionCallback;
        completionCallback = null;
        if (callback != null) {
            callback.refresh();
        }
    }

    @Override
    public TransitionState getTransitionState() {
        return transition;
    }

    @Override
    public void setTransition(TransitionState state) {
        this.transition = state;
    }

    @Override
    public int getTransitionId() {
        return transitionId;
    }

    @Override
    public void setTransitionId(int id) {
        this.transitionId = id;
    }

    @Override
    public void setAnimationName(String name) {
        this.animationName = name;
    }

    @Override
    public void setAnimationInfo(String info) {
        this.animationInfo = info;
    }

    @Override
    public boolean navigateBack(String winName, String frameName) {
        if (canNavigateBack(winName, frameName)) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public boolean canNavigateBack(String winName, String frameName) {
        return webView != null && webView.canGoBack();
    }

    @Override
    public boolean handleEvent(EventContext context) {
        // A plain window takes no listener of its page's (its page registers it).
        return false;
    }

    @Override
    public void receiveMessage(ScriptOptions params) {
        // Runs in the named frame of this window, or in the window's own page.
        WebViewController target = webView;
        if (!StringUtils.isEmpty(params.frameName)) {
            com.uzmap.pkg.uzcore.control.PageView page = frames.findPage(params.frameName);
            target = page != null ? page.getWebView() : null;
        }
        if (target != null) {
            target.evaluateScript(params.script, params.callback);
        }
    }

    @Override
    public void receiveEvent(SlideContext params) {
        frames.broadcastEvent(params.name, params.asJSONObject());
    }

    @Override
    public void onData(Object data) {
        if (webView != null) {
            webView.callJs("appintent", data);
        }
    }

    @Override
    public void dispatchAction(String action, Intent data, String winName) {
    }

    @Override
    public void dispatchResult(boolean granted, String winName) {
    }

    @Override
    public void dispatchIntent(Intent intent) {
        // A tapped notification's data goes to noticeclicked listeners, other params to appintent.
        String type = intent.getStringExtra("api_arguments") != null ? "noticeclicked" : "appintent";
        String data = com.uzmap.pkg.util.IntentParams.eventData(intent, type);
        try {
            if (data != null) {
                broadcastEvent(type, new org.json.JSONObject(data), false);
            }
        } catch (org.json.JSONException e) {
        }
    }

    @Override
    public void dispatchData(boolean success, IncrementPackage data) {
        // A silent smart update that was installed: the window's pages hear smartupdatefinish (named after
        // UpdateHandler.onSmartUpdateFinish; the first commit names no page event for it).
        if (success) {
            broadcastEvent("smartupdatefinish", new JsonBuilder().put("extra", data.extra).toJsonObject(), false);
        }
    }

    @Override
    public List<ViewNode> describe() {
        return frames.buildViewNodes(name);
    }

    @Override
    public boolean isMode(int mode) {
        return this.mode == mode;
    }

    @Override
    public void clearFlags() {
        flags = 0;
    }

    @Override
    public void onStart() {
        if (webView != null) {
            webView.onStart();
        }
    }

    @Override
    public void onStop() {
        if (webView != null) {
            webView.onStop();
        }
    }

    @Override
    public void onResume() {
        resume();
    }

    @Override
    public void onPause() {
        pause();
    }

    @Override
    public boolean isBlocking() {
        return false;
    }

    @Override
    public boolean isLoaded() {
        return loadTime > 0;
    }

    @Override
    public boolean isWindowPending() {
        return false;
    }

    @Override
    public boolean isContentReady() {
        return webView != null;
    }

    @Override
    public void finishProgress() {
        if (frame != null) {
            frame.finishProgress();
        }
    }

    @Override
    public boolean handleKeyDown(int keyCode) {
        // A page listening for the key gets it (through dispatchFlag) instead of the window's own handling.
        if (webView != null && webView.handleKeyEvent(keyCode)) {
            return true;
        }
        return keyCode == KeyEvent.KEYCODE_BACK && navigateBack(null, null);
    }

    @Override
    public String getLoadUrl() {
        return getUrl();
    }

    /** Loads a url of this window's widget in its page. */
    @Override
    public void resolvePath(String url) {
        if (webView != null) {
            webView.loadPage(webView.resolvePath(url), null);
        }
    }

    @Override
    public void applyBarParams(ModuleTabParams params) {
    }

    @Override
    public ActionView getCurrentView() {
        return null;
    }

    @Override
    public boolean hasEvent(EventContext context) {
        return false;
    }

    @Override
    public boolean isTagged(String tag) {
        return tag != null && tag.equals(getTagName());
    }

    @Override
    public boolean handleAction(String event, WebViewController controller) {
        return false;
    }

    @Override
    public boolean handleClick(String event, WebViewController controller) {
        return false;
    }

    @Override
    public boolean handleSubmit(String event, WebViewController controller) {
        return false;
    }

    @Override
    public boolean handleLongPress(String event, WebViewController controller) {
        return false;
    }

    @Override
    public void broadcastEvent(String name, Object data, boolean toParent) {
        if (webView != null) {
            webView.callJs(name, data);
        }
        frames.broadcastEvent(name, data);
        if (toParent && host != null) {
            host.broadcastEvent(name, data, false);
        }
    }

    // ---- what the page's web view reports ----

    /** The params the window's widget was opened with (openWidget's wgtParam), read as api.wgtParam. */
    @Override
    public ScriptWindow getModule() {
        return container.getModuleContext();
    }

    @Override
    public void onPageChanged(WebViewController view, String url, Bitmap favicon, boolean sync) {
        container.sendBitmapCallback(view, url, favicon);
    }

    @Override
    public void onPageStateChanged(WebViewController view, String url, boolean failing) {
        container.sendEvent(view, url);
    }

    @Override
    public void onPageProgress(WebViewController view, int percent) {
        container.sendIntCallback(view, percent);
    }

    @Override
    public void onPageUrlChanged(WebViewController view, String title) {
        container.sendStringCallback(view, title);
    }

    @Override
    public void onPageEvent(String type, int sCode, int eCode, String data, String extra) {
    }

    @Override
    public PageInfo getPageInfo() {
        WidgetInfo config = container.getConfig();
        UZWidgetInfo widget = new UZWidgetInfo();
        widget.id = config.appId;
        widget.name = config.name;
        widget.version = config.version;
        widget.widgetPath = config.getBaseUrl();
        widget.debug = config.enabled;
        return new PageInfo(config.enabled, widget);
    }

    @Override
    public AppConfig getAppConfig() {
        return container.getConfig().getAppConfig();
    }

    @Override
    public int getLayoutHeight() {
        return ScreenInfo.toDp(getHeight() - topOffset - bottomOffset);
    }

    @Override
    public int getScreenWidth() {
        return ScreenInfo.toDp(getWidth());
    }

    @Override
    public boolean handleUrl(String name) {
        return false;
    }

    @Override
    public void addView(View view, ViewGroup.LayoutParams params, String name, boolean append, boolean fixed) {
        view.setTag(name);
        addView(view, params);
    }

    @Override
    public void attachView(View view) {
        addView(view);
    }

    @Override
    public View findView(String name) {
        return findViewWithTag(name);
    }

    @Override
    public void registerView(String name, View view) {
        if (view instanceof PagerView) {
            frames.addPager(name, (PagerView) view);
        } else {
            frames.addPageView(name, (com.uzmap.pkg.uzcore.control.PageView) view);
        }
    }

    @Override
    public String toString() {
        return "window[" + name + "]";
    }
}
