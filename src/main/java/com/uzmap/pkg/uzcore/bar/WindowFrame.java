/*
 * Parses a window's option object from a uri and gives typed access to its title, its hide flags,
 * and its tab bar and navigation bar settings. The two bar configs are built lazily from nested
 * JSON objects, filled with defaults, and cached after the first successful build. Base-url and
 * widget changes are passed on to each frame of the tab bar. The static color and font-weight
 * helpers are shared with the bar views, and makeRealPath resolves icon paths against the widget
 * info once setWidgetInfo has been called. Because icon paths are resolved while the configs are
 * built, setWidgetInfo must come before the first getTabBar or getNavigationBar call for those
 * paths to use it.
 */
package com.uzmap.pkg.uzcore.bar;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.common.JsonBundle;
import com.evdavex.util.StringUtils;
import com.uzmap.pkg.uzcore.uzmodule.ModuleArgument;
import com.uzmap.pkg.uzcore.uzmodule.options.ModuleParamBase;
import com.uzmap.pkg.uzcore.uzmodule.options.SlideContext;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

import java.util.ArrayList;
import java.util.List;

public class WindowFrame extends ModuleParamBase {

    int pendingUpdates = 0;
    int retryCount = 0;
    int pendingActions = 0;

    public WindowFrame(String uri, UZWebView docker) {
        super(parse(uri), docker, false);
    }

    /**
     * Returns null when the option is absent, instead of an empty string.
     */
    public String getTitle() {
        return optString("title", null);
    }

    public boolean isNavigationBarHidden() {
        return optBoolean("hideNavigationBar");
    }

    public boolean isTabBarHidden() {
        return optBoolean("hideTabBar");
    }

    /**
     * The first successful build is cached, so later calls ignore any change in the options. A
     * missing or empty tabBar object returns null without caching and is parsed again on each
     * call.
     */
    public TabConfig getTabBar() {
        if (tabBar != null) {
            return tabBar;
        }

        ModuleArgument object = optJSONContext("tabBar");
        if (object == null || object.length() == 0) {
            return null;
        }

        tabBar = new TabConfig(this);
        // Defaults: white background, 0xFFDDDDDD shadow, black text and selected colors, height
        // 54, font size 10, textOffset -1, preload 0, and scrolling enabled.
        tabBar.background = object.optString("background", "#FFF");
        tabBar.shadowColor = parseColor(object.optString("shadow"), 0xFFDDDDDD);
        tabBar.color = parseColor(object.optString("color"), 0xFF000000);
        tabBar.selectedColor = parseColor(object.optString("selectedColor"), 0xFF000000);
        tabBar.index = object.optInt("index");
        tabBar.scrollEnabled = object.optBoolean("scrollEnabled", true);
        tabBar.preload = object.optInt("preload", 0);
        tabBar.animated = object.optBoolean("animated");
        tabBar.index = object.optInt("index");
        tabBar.height = object.optInt("height", 54);
        tabBar.fontSize = object.optInt("fontSize", 10);
        tabBar.fontFamily = object.optString("fontFamily", null);
        tabBar.fontWeight = parseFontWeight(object.optString("fontWeight"));
        tabBar.textOffset = object.optInt("textOffset", -1);

        JsonBundle list = object.optJSONBundle("list");
        if (list != null) {
            List<StateConfig> items = new ArrayList<StateConfig>();
            for (int i = 0; i < list.length(); i++) {
                ModuleArgument item = list.getJSONContext(i);

                // Each tab item copies the bar-level text style and height, stores textOffset as
                // defaultIndex, and takes its normal and selected colors from the bar. Both icon
                // paths pass through makeRealPath.
                StateConfig stateConfig = new StateConfig(this);
                stateConfig.text = item.optString("text");
                stateConfig.height = tabBar.height;
                stateConfig.fontSize = tabBar.fontSize;
                stateConfig.fontFamily = tabBar.fontFamily;
                stateConfig.fontWeight = tabBar.fontWeight;
                stateConfig.defaultIndex = tabBar.textOffset;
                stateConfig.normalImage = makeRealPath(item.optString("iconPath"));//Icon
                stateConfig.pressedImage = makeRealPath(item.optString("selectedIconPath"));//SelectedIcon
                stateConfig.stateCount = item.optInt("scale", 4);//Scale
                stateConfig.normalColor = tabBar.color;
                stateConfig.pressedColor = tabBar.selectedColor;
                items.add(stateConfig);
            }
            tabBar.items = items;
        }
        // Each frame gets its own title and this window's JS bridge. setBaseUrl and applyWidget
        // later forward their changes to these frames.
        JsonBundle frames = object.optJSONBundle("frames");
        if (frames != null && frames.length() > 0) {
            List<SlideContext> items = new ArrayList<SlideContext>();
            for (int n = 0; n < frames.length(); ++n) {
                ModuleArgument frame = frames.getJSONContext(n);

                SlideContext support = new SlideContext(frame);
                support.title = frame.optString("title");
                support.setJsBridge(getJsBridge());
                items.add(support);
            }
            tabBar.frames = items;
        }

        return tabBar;
    }

    /**
     * Cached like getTabBar. Unlike the tab bar, an empty navigationBar object still produces a
     * config filled with defaults; only a missing one returns null.
     */
    public NavigationConfig getNavigationBar() {
        if (navigationBar != null) {
            return navigationBar;
        }

        ModuleArgument object = optJSONContext("navigationBar");
        if (object == null) {
            return null;
        }

        navigationBar = new NavigationConfig(this);
        navigationBar.background = object.optString("background", "#FFF");
        navigationBar.shadowColor = parseColor(object.optString("shadow"), 0xFFDDDDDD);
        navigationBar.color = parseColor(object.optString("color"), 0xFF000000);
        navigationBar.blurEffect = object.optBoolean("blurEffect");
        navigationBar.hideBackButton = object.optBoolean("hideBackButton");
        navigationBar.height = object.optInt("height", 45);
        navigationBar.fontSize = object.optInt("fontSize", 17);
        navigationBar.fontFamily = object.optString("fontFamily", null);
        navigationBar.fontWeight = parseFontWeight(object.optString("fontWeight"));
        // The title comes from the window's top-level options, not from the navigationBar object.
        // The back title comes from the inherited backTitle field.
        navigationBar.title = optString("title");
        navigationBar.backTitle = backTitle;

        // Only iconPath is read from backButton, and it is resolved through makeRealPath.
        ModuleArgument backButton = object.optJSONContext("backButton");
        if (backButton != null) {
            BackButtonConfig bbc = new BackButtonConfig(this);
            bbc.normalImage = makeRealPath(backButton.optString("iconPath"));//BackButtonIcon
            navigationBar.backButton = bbc;
        }

        // An absent or empty list leaves leftButtons unassigned here. Each button defaults to font
        // size 17 and scale 4, and uses the bar's color when its own "color" is empty.
        JsonBundle leftButtons = object.optJSONBundle("leftButtons");
        if (leftButtons != null && leftButtons.length() > 0) {
            List<StateConfig> items = new ArrayList<StateConfig>();
            for (int i = 0; i < leftButtons.length(); ++i) {
                ModuleArgument item = leftButtons.getJSONContext(i);

                StateConfig stateConfig = new StateConfig(this);
                stateConfig.text = item.optString("text");
                stateConfig.fontSize = item.optInt("fontSize", 17);
                stateConfig.fontFamily = item.optString("fontFamily", null);
                stateConfig.fontWeight = parseFontWeight(item.optString("fontWeight"));
                stateConfig.normalColor = parseColor(item.optString("color"), navigationBar.color);
                stateConfig.normalImage = makeRealPath(item.optString("iconPath"));//Icon
                stateConfig.stateCount = item.optInt("scale", 4);//Scale
                items.add(stateConfig);
            }
            navigationBar.leftButtons = items;
        }

        JsonBundle rightButtons = object.optJSONBundle("rightButtons");
        if (rightButtons != null && rightButtons.length() > 0) {
            List<StateConfig> items = new ArrayList<StateConfig>();
            for (int i = 0; i < rightButtons.length(); ++i) {
                ModuleArgument item = rightButtons.getJSONContext(i);

                StateConfig stateConfig = new StateConfig(this);
                stateConfig.text = item.optString("text");
                stateConfig.fontSize = item.optInt("fontSize", 17);
                stateConfig.fontFamily = item.optString("fontFamily", null);
                stateConfig.fontWeight = parseFontWeight(item.optString("fontWeight"));
                stateConfig.normalColor = parseColor(item.optString("color"), navigationBar.color);
                stateConfig.normalImage = makeRealPath(item.optString("iconPath"));//Icon
                stateConfig.stateCount = item.optInt("scale", 4);//Scale
                items.add(stateConfig);
            }
            navigationBar.rightButtons = items;
        }

        return navigationBar;
    }

    /**
     * Used by makeRealPath; when it is null, paths resolve through the superclass.
     */
    private UZWidgetInfo widgetInfo;

    public void setWidgetInfo(UZWidgetInfo info) {
        widgetInfo = info;
    }

    private NavigationConfig navigationBar;

    private TabConfig tabBar;

    @Override
    public void setBaseUrl(String baseUrl) {
        // Calling getTabBar here may build and cache the tab config for the first time; every tab
        // frame then receives the same base url.
        super.setBaseUrl(baseUrl);

        TabConfig tabBar = getTabBar();
        if (tabBar == null) {
            return;
        }
        if (tabBar.frames != null) {
            for (SlideContext frame : tabBar.frames) {
                frame.setBaseUrl(baseUrl);
            }
        }
    }

    @Override
    public void applyWidget(boolean forceReload, String uri, UZWidgetInfo info) {
        // Forwards the same reload flag, uri and widget info to every tab frame after this window
        // is updated.
        super.applyWidget(forceReload, uri, info);

        TabConfig tabBar = getTabBar();
        if (tabBar == null) {
            return;
        }
        if (tabBar.frames != null) {
            for (SlideContext frame : tabBar.frames) {
                frame.applyWidget(forceReload, uri, info);
            }
        }
    }

    /*
     * 一些公共方法
     */
    static int parseColor(String color, int def) {
        // An empty string returns def; anything else is parsed by StringUtils.parseColor. For
        // example, ("", 0xFF000000) gives opaque black.
        return !StringUtils.isEmpty(color) ? StringUtils.parseColor(color) : def;
    }

    static int parseFontWeight(String fontWeight) {
        // Only the exact, case-sensitive string "bold" gives 1 (Typeface.BOLD); any other value,
        // including "Bold" or null, gives 0 (Typeface.NORMAL).
        return "bold".equals(fontWeight) ? 1 : 0;
    }

    @Override
    public String makeRealPath(String path) {
        // Once widget info is set, paths resolve against it instead of through the superclass.
        if (widgetInfo != null) {
            return makeRealPath(path, widgetInfo);
        }
        return super.makeRealPath(path);
    }
}
