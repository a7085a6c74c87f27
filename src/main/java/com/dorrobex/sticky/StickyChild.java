/*
 * Lets StickyScrollHelper read a view's stick threshold and report its position and stuck status.
 */
package com.dorrobex.sticky;

public interface StickyChild {
    void onScroll(int top, boolean fixed);
    int getState();
}
