package com.uzmap.pkg.uzkit.data;

/**
 * An app package ("widget"): its id, name, version, the directory it is installed in and whether
 * it runs in debug mode.
 */
public class UZWidgetInfo {

    public String id;
    public String name;
    public String version;
    public String widgetPath;
    public boolean debug;
}
