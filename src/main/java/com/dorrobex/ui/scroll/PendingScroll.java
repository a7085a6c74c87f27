/*
 * Holds scroll requests made before a scroll view can act on them: a vertical offset, a horizontal
 * offset and a target tag. Integer.MAX_VALUE or null means nothing is pending.
 */
package com.dorrobex.ui.scroll;

public class PendingScroll {

    /**
     * Because MAX_VALUE marks an empty slot, a request for exactly that offset cannot be stored.
     */
    int pendingTop = Integer.MAX_VALUE;
    int pendingLeft = Integer.MAX_VALUE;
    String pendingTag = null;

    public boolean isIdle() {
        return !hasPendingTop() && ! hasPendingLeft() && !hasPendingTag();
    }

    public void setPendingTop(int top) {
        pendingTop = top;
    }

    public void setPendingLeft(int top) {
        pendingLeft = top;
    }

    public void setPendingTag(String top) {
        pendingTag = top;
    }

    public boolean hasPendingTop() {
        return pendingTop != Integer.MAX_VALUE;
    }

    public boolean hasPendingLeft() {
        return pendingLeft != Integer.MAX_VALUE;
    }

    public boolean hasPendingTag() {
        return pendingTag != null;
    }
}
