/*
 * Reads the refresh header's settings from the request JSON once, in the constructor. CSS colour
 * strings become colour ints with grey defaults, texts stay null when absent, and showTime
 * defaults to true.
 */
package com.uzmap.pkg.uzcore.uzmodule.options;

import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.common.WebContext;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

/**
 * The look of a page's pull-to-refresh header (setRefreshHeaderInfo): colours, the texts of its
 * states, the time line and the arrow image.
 */
public class HeaderConfig extends UZModuleContext {

    public int textColor;
    public int bgColor;
    public String readyText;
    public String refreshingText;
    public String normalText;
    public String timeText;
    public boolean showTime;
    public String image;

    public HeaderConfig(String json, WebContext context) {
        super(json, context);
        textColor = UZCoreUtil.parseCssColor(optString("textColor", "#6d6d6d"));
        bgColor = UZCoreUtil.parseCssColor(optString("bgColor", "#f5f5f5"));
        readyText = optString("textUp", null);
        refreshingText = optString("textLoading", null);
        normalText = optString("textDown", null);
        timeText = optString("textTime", null);
        showTime = optBoolean("showTime", true);
        String path = optString("loadingImg", null);
        // The loading image path is resolved against the page only when it is given; otherwise
        // image stays null.
        image = path != null ? makeRealPath(path) : null;
    }
}
