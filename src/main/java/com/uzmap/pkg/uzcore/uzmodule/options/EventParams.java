package com.uzmap.pkg.uzcore.uzmodule.options;

/**
 * A message for one window of a widget: the window's name, the event name and its payload.
 */
public class EventParams {

    public String widgetName;
    public String eventName;
    public String payload;
}
