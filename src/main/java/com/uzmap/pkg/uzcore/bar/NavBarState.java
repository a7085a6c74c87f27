package com.uzmap.pkg.uzcore.bar;

/**
 * Whether a window's navigation bar is hidden, and its background.
 */
public class NavBarState {

    public boolean hidden;
    public String style;
}
