/*
 * The operations PullRefreshScrollView needs from the scrolling container it hosts. This lets it
 * swap container classes while forwarding listeners, offsets, bounce settings and scroll commands
 * in the same way.
 */
package com.dorrobex.ui.scroll;

interface ScrollViewDelegate {

    void setScrollListener(ScrollEventEmitter listener);

    void setScrollAction(ScrollAction action);

    void setRefreshEnabled(boolean enabled);

    void setRestoreEnabled(boolean enabled);

    boolean isScrolling();

    void setOverScrollMode(int mode);

    void setOffsetTop(int offetTop);

    void setOffsetLeft(int offetLeft);

    void setBounceEnabled(boolean enabled);

    int getScrollOffset();

    void setContentView(ScrollContent headerView);

    void smoothScrollBy(int x, int y);

    void scrollTo(int x, int y);

    void setSmoothScrollingEnabled(boolean enabled);

    boolean canScrollInDirection(int direction);

    int getScrollRange();
}
