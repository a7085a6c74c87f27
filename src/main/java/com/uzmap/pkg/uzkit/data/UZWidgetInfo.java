package com.uzmap.pkg.uzkit.data;

/**
 * A widget as pages and modules see it: its id and the directory its files are in, as a url
 * ending in "/" (widget:// paths resolve against it).
 */
public class UZWidgetInfo {

    public String id;
    public String widgetPath;

    public UZWidgetInfo(String id, String widgetPath) {
        this.id = id;
        this.widgetPath = widgetPath;
    }
}
