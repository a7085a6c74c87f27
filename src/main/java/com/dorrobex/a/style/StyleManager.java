/*
 * Finds style attributes for views and loads style sheets into JsonMap form, caching the results.
 * Instance state is a map keyed by type plus an ordered list of entries without a type. addStyle
 * fills both, and every lookup method funnels into findStyle with a selector built from a '.', '#'
 * or '::' form. The static side loads JSON or CSS text, splits comma-joined keys and keeps parsed
 * maps in two process-wide LRU caches keyed by String.hashCode. resolveLength and resolveSize
 * rewrite a CssValue's number in place.
 */
package com.dorrobex.a.style;

import android.view.View;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.ui.component.ViewFactory;
import com.dorrobex.style.background.ViewHelper;
import com.dorrobex.patch.ScreenMetrics;
import com.dorrobex.css.CssBlock;
import com.dorrobex.css.StyleSheet;
import com.dorrobex.ui.style.css.StyleSheetParser;
import com.evdavex.core.json.JsonException;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 样式管理器，负责从各种源获取样式并能缓存结果
 * <p>支持的选择器形式</p>
 * <ol>
 *     <li>类名： .style</li>
 *     <li>id： #main</li>
 *     <li>按类型： .style[type]</li>
 *     <li>伪元素： name::value</li>
 * </ol>
 */
public final class StyleManager {
    /**
     * Multiplier for values with unit code 4; it stays 16 until setRootFontSize changes it.
     */
    private float rootFontSize = 16.0f;

    /**
     * Static, so shared by every StyleManager: smallCache holds at most 15 sheets keyed by the
     * hash of a name or CSS text, and largeCache at most 300 inline declaration maps keyed by the
     * hash of their text.
     */
    private static LruCache<Integer, JsonMap> smallCache = new LruCache<Integer, JsonMap>(15);
    private static LruCache<Integer, JsonMap> largeCache = new LruCache<Integer, JsonMap>(300);

    private Hashtable<String, StyleEntry> styleMap;
    private List<StyleEntry> unkeyedStyles;

    public StyleManager() {
        styleMap = new Hashtable<>();
        unkeyedStyles = new ArrayList<>();
    }

    /**
     * Mutates and returns the same CssValue. Unit 1, which CssParser gives percentages, passes
     * through untouched. Unit 4 is scaled by rootFontSize and then converted from dp, so 1.5 with
     * the default 16 becomes 24 before toPixels. Any other unit goes to ScreenMetrics.toPx.
     */
    public final CssValue resolveLength(CssValue v) {
        if (v == null) return null;

        int unit = v.getUnit();
        if (unit == 1) {
            return v;
        }

        float value = v.floatValue();
        if (unit == 4) {
            value = scaleByRootFont(value);
            value = toPixels(value);
        } else {
            value = ScreenMetrics.toPx(v);
        }
        v.setValue(value);
        return v;
    }

    /**
     * Unlike resolveLength, a unit 4 value is only scaled and not converted, and every other unit,
     * unit 1 included, goes through ScreenMetrics.toDp.
     */
    public final CssValue resolveSize(CssValue v) {
        if (v == null) return null;

        float value = v.floatValue();
        if (4 == v.getUnit()) {
            value = scaleByRootFont(value);
        } else {
            value = ScreenMetrics.toDp(v);
        }
        v.setValue(value);
        return v;
    }

    public static int toPixels(int dp) {
        return ScreenMetrics.dpToPxInt(dp);
    }

    public static float toPixels(float dp) {
        return ScreenMetrics.dpToPxFloat(dp);
    }

    public static float toDip(float px) {
        return (ScreenMetrics.pxToDpFloat(px));
    }

    public static int toDip(int px) {
        return (ScreenMetrics.pxToDp(px));
    }

    private final float scaleByRootFont(float value) {
        return rootFontSize * value;
    }

    public final void setRootFontSize(float rootFontSize) {
        this.rootFontSize = rootFontSize;
    }

    /**
     * A null or empty type goes to the ordered unkeyed list; otherwise the entry replaces any
     * earlier one for the same type.
     */
    public final void addStyle(String type, StyleEntry style) {
        if (CssParser.isEmpty(type)) {
            unkeyedStyles.add(style);
        } else {
            styleMap.put(type, style);
        }
    }

    public final JsonMap lookupValue(String className, String name) {
        // The type is null here, so the "class::name" selector is searched only in the unkeyed
        // list.
        ViewAttributes g = findStyle(null, className + "::" + name);
        return g != null ? g.getAttributes() : null;
    }

    /**
     * 获取样式并合并
     *
     * @param type      ViewType
     * @param classList .cl1 .cl2
     * @return 按顺序合并样式
     */
    public final ViewAttributes lookupMerged(String type, String[] classList) {
        // Null or empty input gives null, and a single class returns its lookup as is, possibly
        // null. Two or more classes always return a new ViewAttributes, empty if nothing matched;
        // unmatched classes are skipped.
        if (CssParser.isEmptyArray(classList)) return null;
        if (1 == classList.length) return lookupClass(type, classList[0]);

        ViewAttributes result = new ViewAttributes();
        for (String name : classList) {
            ViewAttributes g = lookupClass(type, name);
            if (g != null) {
                result.merge(g);
                String styleName = g.getName();
                if (styleName != null) result.addName(styleName);
            }
        }
        return result;
    }

    public final ViewAttributes lookupClass(String type, String className) {
        return findStyle(type, "." + className);
    }

    public final ViewAttributes lookupId(String type, String id) {
        return findStyle(type, "#" + id);
    }

    public final ViewAttributes lookupRaw(String type, String name) {
        return findStyle(type, name);
    }

    public final ViewAttributes lookupForView(View v) {
        String className = ViewHelper.getTag(v);
        final String type = ViewFactory.getViewName(v);
        return findStyle(type, className);
    }

    public final ViewAttributes findStyle(String type, final String matchName) {
        // With a type, only that type's styleMap entry is used, and the selector becomes ".a[x]"
        // for class a and type x; the unkeyed list is not consulted then. Without a type, the
        // first unkeyed entry that matches and yields non-empty attributes wins, so addStyle order
        // decides between candidates.
        if (type != null) {
            StyleEntry styles = styleMap.get(type);
            if (styles == null) return null;
            return ViewAttributes.create(matchName + "[" + type + "]", styles);
        }
        for (StyleEntry s : unkeyedStyles) {
            if (s.matches(matchName)) {
                final ViewAttributes g = ViewAttributes.create(matchName, s);
                if (!g.isEmpty()) return g;
            }
        }
        return null;
    }

    /*----------------------静态方法--------------------------*/

    public static JsonMap loadFromAsset(AppContext context, String styleName) {
        // Debug mode skips the cache read, but the result is still stored below.
        JsonMap b = context.isDebug() ? null : getCached(styleName);
        if (b != null) return b;

        JsonMap result = null;

        String jsonName = styleName + ".json";
        // The "<name>.json" resource is tried first; only when it is empty or missing is the bare
        // name loaded and parsed as CSS.
        String data = context.getImageLoader().loadCode(jsonName);
        //先尝试json格式
        if (!CssParser.isEmpty(data)) {
            result = parseJson(data);
        } else {
            //css格式
            data = context.getImageLoader().loadCode(styleName);
            result = parseCss(data);
        }
        // A null result, from missing data or a JsonException in parseJson, is not cached, so the
        // next call tries the load again.
        if (result != null) {
            splitCommaKeys(result);
            cacheByName(styleName, result);
        }

        return result;
    }

    /**
     * The CSS text itself serves as the cache key, and the parsed map is cached without passing
     * through splitCommaKeys.
     */
    public static JsonMap loadCached(String data) {
        JsonMap bNode = getCached(data);
        if (bNode != null) return bNode;
        bNode = parseCss(data);
        if (bNode != null) {
            cacheByName(data, bNode);
        }
        return bNode;
    }

    public static JsonMap parseInlineStyle(String data) {
        if (data == null) return null;
        final int hash = data.hashCode();
        // A hit returns the cached map instance itself, so every caller shares that object.
        JsonMap bNode = getLargeCachedByHash(hash);
        if (bNode != null) {
            return bNode;
        }
        bNode = new JsonMap();
        // Declarations are split on ';' and then at the first ':', so a value that contains ':'
        // is kept whole. A part with no colon is dropped: for "color: red; bad" the map is
        // {color=red}.
        final String[] lines = data.split(";");
        final int count = lines.length;
        for (int i = 0; i < count; i++) {
            if (false == lines[i].contains(":")) continue;
            String t[] = lines[i].split(":", 2);
            if (t.length != 2) continue;
            String k = t[0].trim();
            String v = t[1].trim();
            k = CssBlock.stripVendorPrefixes(k);
            k = CssBlock.toCamelCase(k);
            v = CssBlock.stripVendorPrefixes(v);
            bNode.put(k, (Object) v);
        }
        // Input with no valid declaration yields null, which is not cached, so such input is
        // parsed again on every call.
        if (bNode.isEmpty()) {
            bNode = null;
        }
        if (bNode != null) {
            cacheByHash(hash, bNode);
        }
        return bNode;
    }

    public static JsonMap getCached(String name) {
        return getSmallCachedByHash(name.hashCode());
    }

    /**
     * 多个key共用同一个样式属性的形式转换为多个key分别应用样式属性
     * <p>即：</p>
     * <p>"span,strike,big" : {...}</p>
     * <p>形式转换为：</p>
     * <p>"span" : {...}</p>
     * <p>"strike" : {...}</p>
     * <p>"big" : {...}</p>
     *
     * @return fragment
     */
    public static JsonMap splitCommaKeys(JsonMap fragment) {
        // Changes are collected first and applied after the loop, so the key set is not altered
        // while it is being iterated. "a, b" becomes keys "a" and "b" sharing one value object,
        // and a split key overwrites any existing key of the same name. "a," stays as it is,
        // because split drops the trailing empty string and leaves one part.
        String[] keys = null;
        final Set<String> set = fragment.keys();
        final List<String> removedKeys = new ArrayList<String>();
        final Map<String, Object> addedKeys = new HashMap<String, Object>();
        for (String name : set) {
            keys = name.split(",");
            if (keys.length > 1) {
                removedKeys.add(name);
                final Object val = fragment.get(name);
                for (String k : keys) {
                    addedKeys.put(k.trim(), val);
                }
            }
        }//end for
        if (removedKeys.size() > 0) {
            for (String name : removedKeys) {
                fragment.remove(name);
            }
        }
        if (addedKeys.size() > 0) {
            for (Map.Entry<String, Object> entry : addedKeys.entrySet()) {
                fragment.put(entry.getKey(), entry.getValue());
            }
            return fragment;
        }
        return fragment;
    }

    private static JsonMap parseJson(String data) {
        // JSON errors are printed and give null instead of propagating.
        if (CssParser.isEmpty(data)) return null;
        JsonMap b = null;
        try {
            b = JsonMap.fromString(data);
        } catch (JsonException e) {
            e.printStackTrace();
        }
        return b;
    }

    private static JsonMap parseCss(String data) {
        // CSS text goes through StyleSheetParser, and the sheet's map form is wrapped as a
        // JsonMap; a null sheet gives null.
        if (CssParser.isEmpty(data)) return null;
        StyleSheetParser parser = new StyleSheetParser(data);
        StyleSheet sheet = parser.parse();
        if (sheet == null) return null;
        return JsonMap.fromMap(sheet.toMap());
    }

    public static JsonMap getSmallCachedByHash(final int hash) {
        return smallCache.get(hash);
    }

    public static void cacheByName(String styleName, JsonMap styles) {
        smallCache.put(styleName.hashCode(), styles);
    }

    private static JsonMap getLargeCachedByHash(final int hash) {
        return largeCache.get(hash);
    }

    private static void cacheByHash(int key, JsonMap val) {
        largeCache.put(key, val);
    }
}
