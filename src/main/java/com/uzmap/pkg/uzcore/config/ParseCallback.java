package com.uzmap.pkg.uzcore.config;

/**
 * Receives the outcome of SuperWebview.parseData on the UI thread: the loaded config, or an error
 * text when there is none.
 */
public interface ParseCallback {

    void onParsed(boolean hasConfig, WidgetInfo config, String error);
}
