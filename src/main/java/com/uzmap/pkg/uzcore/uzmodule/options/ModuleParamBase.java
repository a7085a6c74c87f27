package com.uzmap.pkg.uzcore.uzmodule.options;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.evdavex.util.StringUtils;
import com.uzmap.pkg.drawable.DrawableLoader;
import com.uzmap.pkg.util.HeaderMap;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.common.WebContext;
import com.uzmap.pkg.uzcore.config.AppConfig;
import com.uzmap.pkg.uzcore.config.WidgetInfo;
import com.uzmap.pkg.uzcore.uzmodule.ModuleArgument;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

import org.json.JSONObject;

/**
 * The parameters a window, frame, pane or widget is opened with (openWin, openFrame,
 * openWidget...): its name and url, background, animation and reload behaviour.
 */
public class ModuleParamBase extends AnimationContext {

    public static final int TYPE_NONE = 0;

    /** Name of the built-in widget this opens, if any. */
    public String moduleName;
    public String url;
    public String name;
    /** Name of the window this refers to (opened, closed or switched to). */
    public String widgetName;
    public String title;
    public String backTitle;
    /** bgColor: a css colour or an image path. */
    public String background;
    /** The animation object as JSON text, and its type name. */
    public String animationInfo;
    public String animationName;
    public boolean keepAlive = true;
    public boolean trusted;
    public boolean internal;
    public boolean isTabFrame;
    public boolean removeOnly;
    public boolean forceReload;
    public boolean bounces = true;
    public boolean startEnabled = true;
    public boolean endEnabled = true;
    public boolean fullScreen;
    public long loadTime;
    public int delay;
    public int topOffset;
    /** Request headers the page is loaded with. */
    public HeaderMap headers;
    /** A frame's page url as given. */
    public String path;
    public int overScrollMode = View.OVER_SCROLL_IF_CONTENT_SCROLLS;
    public int orientation;
    /** Load progress shown at first, in percent. */
    public int progress;
    public boolean loadingVisible = true;
    public boolean bounceEnabled;
    public int bottomOffset;

    private String sourceWindow;
    private String sourceFrame;
    private String originId;
    private boolean needsLoading = true;

    public ModuleParamBase() {
        super();
    }

    public ModuleParamBase(ModuleArgument argument, WebContext context, boolean opened) {
        super(argument, context, opened);
        if (empty()) {
            return;
        }
        name = optString("name", null);
        widgetName = name;
        url = optString("url", null);
        title = optString("title", null);
        backTitle = optString("backTitle", null);
        background = optString("bgColor", null);
        JSONObject animation = optJSONObject("animation");
        if (animation != null) {
            animationInfo = animation.toString();
            animationName = animation.optString("type", null);
        }
        forceReload = optBoolean("reload", false);
        removeOnly = optBoolean("removeOnly", false);
        bounces = optBoolean("bounces", true);
        fullScreen = optBoolean("fullScreen", false);
        delay = optInt("delay", 0);
        path = url;
        // The page loads the url resolved against the calling page (or its widget).
        if (!StringUtils.isEmpty(url)) {
            url = makeRealPath(url);
        }
        bounceEnabled = bounces;
        loadingVisible = optBoolean("showProgress", true);
        if (!bounces) {
            overScrollMode = View.OVER_SCROLL_NEVER;
        }
        JSONObject heads = optJSONObject("headers");
        if (heads != null) {
            headers = new HeaderMap();
            for (java.util.Iterator<String> keys = heads.keys(); keys.hasNext(); ) {
                String key = keys.next();
                headers.putHeader(key, heads.optString(key));
            }
        }
    }

    /** A built-in widget opened by the core: its name doubles as the window name. */
    public void prepareArgs() {
        if (StringUtils.isEmpty(name)) {
            name = moduleName;
        }
        if (StringUtils.isEmpty(widgetName)) {
            widgetName = name;
        }
    }

    /** As prepareArgs, and the url is made absolute against the base url. */
    public void finalizeArgs() {
        prepareArgs();
        if (!StringUtils.isEmpty(url)) {
            url = makeAbsUrl(url);
        }
    }

    public void setSourceInfo(String window, String frame, String origin) {
        this.sourceWindow = window;
        this.sourceFrame = frame;
        this.originId = origin;
    }

    public String getSourceWindow() {
        return sourceWindow;
    }

    public String getSourceFrame() {
        return sourceFrame;
    }

    public String getOriginId() {
        return originId;
    }

    public void setNeedsLoading(boolean needsLoading) {
        this.needsLoading = needsLoading;
    }

    public boolean needsLoading() {
        return needsLoading;
    }

    public boolean hasBackground() {
        return !StringUtils.isEmpty(background);
    }

    /** A colour gives a plain drawable; anything else is loaded as an image of the widget. */
    public Drawable resolveBackground(WidgetInfo config) {
        String bg = background.trim();
        if (bg.startsWith("#") || bg.startsWith("rgb")) {
            return new ColorDrawable(UZCoreUtil.parseCssColor(bg));
        }
        return DrawableLoader.loadDrawable(makeRealPath(bg), false);
    }

    /** The frame's own hardwareAccelerated setting, or the default. */
    public boolean booleanOrDefault(boolean def) {
        return optBoolean("hardwareAccelerated", def);
    }

    public boolean hasHorizontalScroll(boolean def) {
        return optBoolean("hScrollBarEnabled", def);
    }

    public boolean hasVerticalScroll(boolean def) {
        return optBoolean("vScrollBarEnabled", def);
    }

    /** The frame's own page type, or the default. */
    public String stringOrDefault(String def) {
        return optString("pageType", def);
    }

    /** The frame's background, or the widget's default frame background. */
    public Drawable createBackground(AppConfig config) {
        return hasBackground() ? resolveBackground(null) : config.getDefaultBackground();
    }

    /** The top offset of the window: its own when set, else the config's. */
    public int resolveTop(int configTop) {
        return topOffset != 0 ? topOffset : configTop;
    }

    public int resolveBottom(int configBottom) {
        return bottomOffset != 0 ? bottomOffset : configBottom;
    }

    /** Resolves the url against the widget it is opened in. */
    public void applyWidget(boolean fsExists, String host, UZWidgetInfo widget) {
        if (!StringUtils.isEmpty(url)) {
            url = makeRealPath(url, widget);
        }
    }
}
