package com.uzmap.pkg.uzcore.uzmodule.options;

import android.webkit.ValueCallback;

/**
 * A script to run in one window of a widget, or in one frame of it: the window's name (none: the
 * current window), the frame's name (none: the window's own page), the script and what receives
 * its result.
 */
public class ScriptOptions {

    public String winName;
    public String frameName;
    public String script;
    public ValueCallback<String> callback;
}
