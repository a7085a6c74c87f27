package com.uzmap.pkg.uzcore.page;

import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

/**
 * What a page's web view needs to know about the widget it shows: whether it runs in debug mode
 * and where the widget's files are.
 */
public class PageInfo {

    public final boolean debug;
    private final UZWidgetInfo widgetInfo;

    public PageInfo(boolean debug, UZWidgetInfo widgetInfo) {
        this.debug = debug;
        this.widgetInfo = widgetInfo;
    }

    public String getRootPath() {
        return widgetInfo.widgetPath;
    }

    public UZWidgetInfo getWidgetInfo() {
        return widgetInfo;
    }
}
