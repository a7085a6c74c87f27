package com.uzmap.pkg.uzcore.config;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.evdavex.util.StringUtils;
import com.uzmap.pkg.uzcore.TransitionState;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ScriptWindow;
import com.uzmap.pkg.uzcore.uzmodule.options.ModuleParamBase;
import com.uzmap.pkg.uzcore.uzmodule.options.WidgetContext;

import java.util.HashMap;
import java.util.Map;

/**
 * The config of one widget (an app package): what its config.xml says, where its files are and
 * which page it starts with. The root widget's config comes from ConfigLoader; a widget opened
 * from a page gets one through {@link #create}.
 */
public class WidgetInfo {

    /** Widget id from config.xml, e.g. "A6000000000001". */
    public String appId;
    /** Widget name; also the name it is registered under among open widgets. */
    public String name;
    public String version;
    public String description;
    /** Window that asked for this widget; "root" for the app's own. */
    public String windowName = "root";
    /** The "debug" preference: script errors are handed to the host. */
    public boolean enabled;
    /** Pages come from the app package rather than a synced project. */
    public boolean sdk;
    public boolean localLaunch;
    public boolean firstLaunch = true;
    public boolean forceUpdate;
    public int topOffset;
    public int bottomOffset;
    /** Set when the widget was opened by openWidget; receives the result when it closes. */
    public WidgetContext widgetContext;
    /** Start urls of the SDK view are moved into this widget's directory. */
    public boolean needTransUrl;
    public ScriptWindow pageParam;
    /** The start url is served from ciphered content. */
    public boolean encrypted;

    /** The start page url, or a data: url holding an error page. */
    private String content;
    /** Directory of the widget's files, as a url ending in "/". */
    private String baseUrl;
    private String frameName;
    private String originId;
    private Context context;
    private final Map<String, String> preferences = new HashMap<String, String>();
    private final OriginWhitelist whitelist = new OriginWhitelist();
    private final DrawableSource drawables = new DrawableSource();
    private TransitionState transition;
    private ModuleParamBase params;
    private AppConfig appConfig;

    public WidgetInfo() {
    }

    /** A widget opened by a page: start url and name, nothing read from a config.xml. */
    public static WidgetInfo create(String url, String name) {
        WidgetInfo info = new WidgetInfo();
        // A built-in widget goes by its name: it is found and closed under it.
        info.appId = name;
        info.name = name;
        info.setContent(url);
        info.whitelist.addOrigin("*", false);
        return info;
    }

    /** A config that only shows the given page, a data: url with the error text. */
    public static WidgetInfo createError(String content) {
        return create(content, "error");
    }

    /** A config for a start url with no config.xml, as the SDK view uses. */
    public static WidgetInfo fromUrl(String url, String name) {
        WidgetInfo info = create(url, name);
        info.needTransUrl = true;
        return info;
    }

    /** Reads the config.xml at the given file path; null when it is missing or broken. */
    public static WidgetInfo fromConfigFile(String path) {
        return ConfigLoader.loadFile(path);
    }

    final void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        drawables.setHighlightUrl(baseUrl);
    }

    final void setPreference(String key, String value) {
        preferences.put(key, value);
    }

    final void addAccess(String origin) {
        whitelist.addOrigin(origin, false);
    }

    public String getPreference(String key, String def) {
        String value = preferences.get(key);
        return value != null ? value : def;
    }

    public void bind(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
        this.params = null;
    }

    public String getStartUrl() {
        return content;
    }

    public String getUrl() {
        return content;
    }

    public void setUrl(String url) {
        setContent(url);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getFrameName() {
        return frameName;
    }

    public String getOriginId() {
        return originId != null ? originId : appId;
    }

    /** Whether a page of this widget may load the url, by its access origins. */
    public boolean allowsUrl(String url) {
        return whitelist.isAllowedUrl(url);
    }

    public OriginWhitelist getOriginWhitelist() {
        return whitelist;
    }

    /** The defaults its pages get, from its preferences. */
    public AppConfig getAppConfig() {
        if (appConfig == null) {
            appConfig = new AppConfig(this);
        }
        return appConfig;
    }

    public AppInfo getAppInfo() {
        return new AppInfo(appId, name, version);
    }

    /** The params its root window opens with: the start page, under the name "root". */
    public ModuleParamBase getParams() {
        if (params == null) {
            params = new ModuleParamBase();
            params.name = "root";
            params.url = content;
            params.setBaseUrl(baseUrl);
            String bg = preferences.get("windowBackground");
            if (!StringUtils.isEmpty(bg)) {
                params.background = bg;
            }
        }
        return params;
    }

    /** The appBackground preference as a drawable (a colour or an image of the widget). */
    public Drawable getDrawable() {
        drawables.setFallbackUrl(preferences.get("appBackground"));
        return drawables.getFallbackDrawable();
    }

    public Drawable getBackground() {
        drawables.setDefaultUrl(preferences.get("windowBackground"));
        return drawables.getDefaultDrawable();
    }

    public TransitionState getTransition() {
        if (transition == null) {
            transition = widgetContext != null && widgetContext.animation != null
                    ? widgetContext.animation : TransitionState.shownState();
        }
        return transition;
    }

    @Override
    public String toString() {
        return "widget " + appId + " (" + name + ") " + content;
    }
}
