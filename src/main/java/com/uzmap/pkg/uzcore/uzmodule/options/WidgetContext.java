/*
 * Parses the options for opening a widget, on top of the animation options handled by the base
 * class: an id, a path, a widget parameter string, return data and a silent flag. resolvePath can
 * later turn the path into a full url against a widget's info, and getRetDataJson exposes the
 * return data as a JSON object.
 */
package com.uzmap.pkg.uzcore.uzmodule.options;

import com.evdavex.util.StringUtils;
import com.uzmap.pkg.uzcore.UrlResolver;
import com.uzmap.pkg.uzcore.common.WebContext;
import com.uzmap.pkg.uzcore.uzmodule.ScriptWindow;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

import org.json.JSONObject;

public class WidgetContext extends AnimationContext {


    public String widgetId;

    public String path;
    public String retData;
	public ScriptWindow widgetParam;

    public boolean silent;

    public WidgetContext(String param, WebContext ctx, boolean needPath) {
        super(param, ctx, needPath);
        parseParams();
    }

    protected void parseParams() {
        if (empty()) {
            return;
        }

        widgetId = optString("id", null);
        path = optString("path", null);

        String data = optString("wgtParam");
        // A ScriptWindow is built from whatever string optString gives, even when wgtParam is
        // absent.
        widgetParam = new ScriptWindow(data);
        retData = optString("retData", null);

        silent = optBoolean("silent");
    }

    /**
     * Never returns null: absent or malformed retData both yield an empty object. For example,
     * {"a":1} parses, while abc gives {}.
     */
    public JSONObject getRetDataJson() {
        JSONObject ret = null;
        if (retData == null) {
            ret = new JSONObject();
        } else {
            try {
                ret = new JSONObject(retData);
            } catch (Exception e) {
            }
        }
        return ret != null ? ret : new JSONObject();
    }

    /**
     * Leaves a null or empty path untouched and otherwise overwrites path with the resolved url,
     * so a second call resolves the already-resolved value.
     */
    public void resolvePath(UZWidgetInfo wgt) {
        if (StringUtils.isEmpty((CharSequence) path)) {
            return;
        }

        path = UrlResolver.resolveUrl(path, wgt);
    }
}
