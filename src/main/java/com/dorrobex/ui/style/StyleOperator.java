/*
 * Handles "style" elements by loading a style sheet into the page's StyleManager, either from an
 * asset path given as href or from inline textContent. Both paths wrap the parsed map in a
 * StyleEntry with a base path and register it. They also load the first src of an @font-face rule
 * into FontCache and set the root font size from the html or body rule. create returns the page's
 * shared StyleManager rather than a new object, and configure only logs.
 */
package com.dorrobex.ui.style;

import com.dorrobex.css.CssUtils;
import com.dorrobex.module.OperatorBase;
import com.dorrobex.patch.ScreenMetrics;
import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.a.style.CssParser;
import com.dorrobex.a.style.StyleEntry;
import com.dorrobex.a.style.StyleManager;
import com.evdavex.log.DebugLog;
import com.evdavex.web.FontCache;

public class StyleOperator extends OperatorBase<StyleManager> {
    private AppContext page;

    public StyleOperator(AppContext page) {
        this.page = page;
    }

    @Override
    public String getType() {
        return "style";
    }

    @Override
    public StyleManager create(String type, JsonMap attrs) {
        DebugLog.logTag("acw", "StyleOperator create size: " + attrs.size());
        // href wins when both keys are present. With neither, nothing is loaded, but the shared
        // manager is still returned.
        if (attrs.hasKey("href")) {
            applyHref(attrs);
        } else if (attrs.hasKey("textContent")) {
            applyInlineStyle(attrs);
        }
        return page.getStyleManager();
    }

    @Override
    public void configure(StyleManager styleTree, JsonMap attrs) {
        DebugLog.logTag("acw", "StyleOperator set size: " + attrs.size());
    }

    private void applyInlineStyle(JsonMap attrs) {
        Object textContent = attrs.getRaw("textContent");
        if (textContent != null) {
            // The cache key combines a fixed prefix with the content's hashCode, so repeating the
            // same content reuses the parsed map.
            String cacheName = "page-style" + textContent.hashCode();
            JsonMap styleTree = StyleManager.getCached(cacheName);
            if (styleTree == null) {
                // textContent can be CSS text to load, or an already parsed JsonMap that is used
                // as is.
                if (textContent instanceof String)
                    styleTree = StyleManager.loadCached(textContent.toString());
                else
                    styleTree = (JsonMap) textContent;
                // splitCommaKeys runs once before caching, so cache hits skip it.
                StyleManager.splitCommaKeys(styleTree);
                StyleManager.cacheByName(cacheName, styleTree);
            }

            if (styleTree != null) {
                // Inline sheets use the page base path and an optional scopeId; href sheets are
                // always registered with a null scope.
                String scopeId = attrs.getString("scopeId");
                StyleEntry tree = new StyleEntry(styleTree);
                String basePath = page.getPathResolver().getBasePath();
                tree.setBasePath(basePath);
                page.getStyleManager().addStyle(scopeId, tree);
                loadFontFace(styleTree, basePath);
                applyFontSize(styleTree);
            }
        }
    }

    private void applyHref(JsonMap attrs) {
        String href = (String) attrs.getValue("href");
        // An empty href loads nothing.
        if (CssParser.isEmpty(href)) return;
        String path = page.getPathResolver().resolve(href);
        JsonMap styleTree = StyleManager.loadFromAsset(page, path);
        if (styleTree != null) {
            StyleEntry styleManager = new StyleEntry(styleTree);
            // The base path is the sheet's own resolved path, so relative font paths resolve from
            // the sheet's location.
            styleManager.setBasePath(path);
            page.getStyleManager().addStyle(null, styleManager);
            loadFontFace(styleTree, path);
            applyFontSize(styleTree);
        }
    }

    private void loadFontFace(JsonMap style, String base) {
        if (!style.hasKey("@font-face")) return;
        // Only one @font-face entry is read, as a map with fontFamily and src keys.
        JsonMap src = (JsonMap) style.getValue("@font-face");
        String fontFamily = src.getString("fontFamily");
        String fontSrc = src.getString("src");
        if (CssParser.isEmpty(fontSrc)) return;
        // Only the first of the comma-separated src values is used.
        String temp = CssUtils.splitValues(fontSrc)[0];
        String path = CssUtils.getArgument(temp);
        fontFamily = CssParser.unquote(fontFamily);
        path = page.getPathResolver().combine(base, path);
        // A font is loaded only when both the combined path and the unquoted family name are
        // non-empty.
        if (!CssParser.isEmpty(path) && !CssParser.isEmpty(fontFamily)) {
            FontCache.loadAsset(page.getContext(), path, fontFamily);
        }
    }

    private void applyFontSize(JsonMap style) {
        // The html rule takes precedence. body is consulted only when there is no html rule at
        // all, even if html lacks fontSize.
        JsonMap sizeMap = (JsonMap) style.getValue("html");
        if (sizeMap == null) {
            sizeMap = (JsonMap) style.getValue("body");
        }
        if (sizeMap != null && sizeMap.hasKey("fontSize")) {
            // The parsed number is treated as dp and converted to pixels before it becomes the
            // root font size.
            float size = ScreenMetrics.dpToPxFloat(CssParser.parseSingleValue(sizeMap.getString("fontSize")).floatValue());
            page.getStyleManager().setRootFontSize(size);
        }
    }
}
