/*
 * A scroll view that keeps its content in one ScrollContent and hosts it inside a scrolling
 * container, which it replaces whenever the scroll state changes. Outside children go into the
 * content, except ScrollChildView instances, which are attached as controllers or extra children.
 * Scroll commands and settings are forwarded to the current delegate. Requests given before
 * attachment are held in a PendingScroll and replayed once the view is attached. Pull and restore
 * hooks are passed to an optional RefresherHelper, which emits script events.
 */
package com.dorrobex.ui.scroll;

import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.referer.AppContext;
import com.dorrobex.a.style.StyleManager;
import com.dorrobex.ui.container.ContainerLayout;
import com.dorrobex.engine.ui.view.scrollbase.ScrollChildView;
import com.dorrobex.layout.scroll.ScrollController;
import com.dorrobex.engine.ui.view.scrollbase.ScrollViewBase;
import com.evdavex.ui.touch.TouchTarget;

public class PullRefreshScrollView extends ScrollViewBase implements ScrollAction, TouchTarget
{
    /**
     * The single content view; it is moved into each new delegate, so it must be detached from the
     * old one first.
     */
    private ScrollContent refreshHeader;

    public PullRefreshScrollView(ScrollViewPropertyMapper config) {
        super(config.getContext());
        // config must be set before initialize, because attaching the first delegate reads offsets
        // from it.
        this.config = config;
        initialize(config.getContext());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        dispatchPendingScroll();
    }

    @Override
    public void requestLayout() {
        // The parent must be a ContainerLayout, since it is cast to one and told through
        // requestChildLayout before the usual request.
        if(getParent() != null) {
            ((ContainerLayout)getParent()).requestChildLayout(this);
        }
        super.requestLayout();
    }

    @Override
    public void addView(View child, int index) {
        // The index is ignored for ScrollChildView children. Other views go into the content at
        // the given index, not into this view.
        if(child instanceof ScrollChildView) {
            addRefreshChild((ScrollChildView) child);
        } else {
            refreshHeader.addView(child, index);
        }
    }

    @Override
    public void removeViewAt(int index) {
        // Removal acts on the content, so indices count the content's children, not the delegate
        // this view holds directly.
        refreshHeader.removeViewAt(index);
    }

    @Override
    public void removeView(View view) {
        refreshHeader.removeView(view);
    }

    /**
     * Default thresholds of 50 units in pixels. offsetX is passed to the listener as the upper
     * threshold and offsetY as the lower one.
     */
    private int offsetX = StyleManager.toPixels(50);
    private int offsetY = StyleManager.toPixels(50);

    private ScrollEventEmitter scrollListener;
    private boolean bounceEnabled = false;

    private PendingScroll pendingScroll;

    private RefresherHelper refreshHelper;

    private ScrollViewPropertyMapper config;

    private ScrollViewDelegate scrollDelegate;

    /**
     * scrollDelegate always exists after construction. The listener stored here is also handed to
     * every delegate created later.
     */
    public void setScrollListener(ScrollEventEmitter l) {
        this.scrollListener = l;
        scrollDelegate.setScrollListener(scrollListener);
        if(this.scrollListener != null) {
            this.scrollListener.setUpperThreshold(offsetX);
            this.scrollListener.setLowerThreshold(offsetY);
        }
    }

    public ScrollEventEmitter getScrollListener() {
        return scrollListener;
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only while over-scrolled; the view then sets a fixed bounce offset
        // instead of letting back go on.
        if(scrollDelegate != null && hasOverScroll()) {
            setBounceOffset(33);
            return true;
        }
        return false;
    }

    public void setOffsetX(int offsetLeft) {
        this.offsetX = offsetLeft;
        if (scrollListener != null) {
            scrollListener.setUpperThreshold(this.offsetX);
        }
    }

    public void setOffsetY(int offsetBottom) {
        this.offsetY = offsetBottom;
        if (scrollListener != null) {
            scrollListener.setLowerThreshold(offsetY);
        }
    }

    /**
     * This setting and the over-scroll mode apply to the current delegate only. Each new delegate
     * gets both from config instead, so values set here last until the next scroll state change.
     */
    public void setRefreshOffset(int offsetTop) {
        scrollDelegate.setOffsetTop(offsetTop);
    }

    public void setContentOverScrollMode(int mode) {
        scrollDelegate.setOverScrollMode(mode);
    }

    @Override
    protected boolean isAtStart() {
        // The start is defined purely as the delegate having a scroll range of zero.
        if(scrollDelegate.getScrollRange() == 0) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean canScrollForward() {
        // Returns true when the delegate reports it cannot scroll in direction 1.
        return ! scrollDelegate.canScrollInDirection(1);
    }

    @Override
    protected void onPullStart() {
        // The pull and restore hooks do nothing without a helper; the helper's own flags decide
        // whether events are emitted.
        if(refreshHelper != null) {
            refreshHelper.fireRefresh();
        }
    }

    @Override
    protected void onPullEnd() {
        if(refreshHelper != null) {
            refreshHelper.onRefreshDone();
        }
    }

    @Override
    protected void onRestoreStart() {
        if(refreshHelper != null) {
            refreshHelper.fireRestore();
        }
    }

    @Override
    protected void onRestoreEnd() {
        if(refreshHelper != null) {
            refreshHelper.onRestoreDone();
        }
    }

    @Override
    protected void onScrollBegin(int x, int y) {
        if(scrollListener != null) {
            if(isHorizontal()) {
                scrollListener.dispatchScroll(x, 0);
            } else {
                scrollListener.dispatchScroll(0, y);
            }
        }
    }

    @Override
    protected void onScrollFinish(int x, int y) {
        if(scrollListener != null) {
            if(isHorizontal()) {
                // The finish position adds the delegate's scroll range. For example, on a vertical
                // view with y 10 and range 300, the listener gets (0, 310).
                scrollListener.dispatchScroll(x + scrollDelegate.getScrollRange(), 0);
            } else {
                scrollListener.dispatchScroll(0, y + scrollDelegate.getScrollRange());
            }
        }
    }

    @Override
    public void onScrollStateChanged(int scrollState) {
        // State 0 switches to the restore container, and any other state to the refresh container.
        // Each switch builds a new delegate and moves the content into it.
        if(scrollState == 0) {
            attachRestoreHeader();
        } else {
            attachRefreshHeader();
        }
    }

    @Override
    public void performAction() {
        if(isClickable()) {
            performClick();
        }
    }

    public void setSmoothScrolling(boolean hv) {
        // This and the other plain setters act on the current delegate only and are not reapplied
        // when a state change builds a new one.
        scrollDelegate.setSmoothScrollingEnabled(hv);
    }

    public void setBounceOffset(int offset) {
        scrollDelegate.setOffsetLeft(offset);
    }

    public final void smoothScrollTo(int x, int y) {
        // Scrolls by the distance from the current position. On a vertical view getScrollOffset is
        // 0 and getTrailingOffset is the range, so smoothScrollTo(0, 500) with range 200 scrolls
        // by (0, 300).
        scrollDelegate.smoothScrollBy(x - getScrollOffset(), y - getTrailingOffset());
    }

    public final void jumpTo(int x, int y) {
        scrollDelegate.scrollTo(x, y);
    }

    public void setRefreshHelper(RefresherHelper refreshHelper) {
        this.refreshHelper = refreshHelper;
    }

    public RefresherHelper getRefreshHelper() {
        return refreshHelper;
    }

    public final int getViewportSize(){
        return scrollDelegate.getScrollOffset();
    }

    public final int getViewportLength() {
        return isHorizontal() ? getWidth() : getHeight();
    }

    public final int getContentLength() {
        return isHorizontal() ? getHeight() : getViewportSize();
    }

    public final int getScrollRangeLength() {
        return isHorizontal() ? getViewportSize() : getWidth();
    }

    public final int getScrollOffset() {
        // The delegate's range is the leading offset on a horizontal view and the trailing offset
        // on a vertical one; the other axis reads 0.
        return isHorizontal() ? scrollDelegate.getScrollRange() : 0;
    }

    public final int getTrailingOffset() {
        return isHorizontal() ? 0 : scrollDelegate.getScrollRange();
    }

    public final boolean isBounceEnabled() {
        return bounceEnabled;
    }

    public final void setBounceEnabled(boolean enabled) {
        bounceEnabled = enabled;
        // The flag is kept here too because dispatchPendingScroll reads it when scrolling to a
        // tag, and the delegate's value is not read back.
        scrollDelegate.setBounceEnabled(enabled);
    }

    public void setHeaderEnabled(boolean enable) {
        scrollDelegate.setRefreshEnabled(enable);
    }

    public void setNestedScrolling(boolean nestedScrolling) {
        enableNestedScrolling(nestedScrolling);
    }

    public void setTopPadding(int padding) {
        setPaddingTop(padding);

    }

    public void setBottomPadding(int padding) {
        setPaddingBottom(padding);
    }

    public void setOverScroll(boolean overScroll) {
        setOverScrollEnabled(overScroll);
    }

    public void setBounceFromEdge(boolean boundaryBounces) {
        scrollDelegate.setRestoreEnabled(boundaryBounces);
    }

    public void applyVerticalBounce(boolean bounce) {
        if(!isHorizontal()) {
            setVerticalBounceEnabled(bounce);
        }
    }

    public void setHeaderOffset(int offset) {
        // These three setters only record requests; they run when the view is next attached to a
        // window, not immediately.
        pendingScroll.setPendingTop(offset);
    }

    public void setFooterOffset(int offset) {
        pendingScroll.setPendingLeft(offset);
    }

    public void setRefreshTag(String tag) {
        pendingScroll.setPendingTag(tag);
    }

    private void addRefreshChild(ScrollChildView view) {
        // Adding a special child turns on vertical bounce. Child type 0 is attached as a
        // ScrollController and any other type as a plain child.
        setVerticalBounceEnabled(true);
        if(view.getChildType() == 0){
            attachController((ScrollController)view);
        }else {
            attachChild(view);
        }
    }

    private ScrollContent detachRefreshHeader() {
        // The content must leave its current parent before a new delegate can take it, since a
        // view can have only one parent.
        ViewGroup pp = (ViewGroup) refreshHeader.getParent();
        if(pp != null) {
            pp.removeView(refreshHeader);
        }
        return refreshHeader;
    }

    /**
     * Runs once from the constructor. The content and the pending store are built first, because
     * attaching the first delegate moves the content into it.
     */
    private void initialize(AppContext context) {
        refreshHeader = new ScrollContent(context);
        refreshHeader.setOrientation(2);
        refreshHeader.setMinHeight(0f);

        pendingScroll = new PendingScroll();

        attachRefreshHeader();
    }

    private void attachRefreshHeader() {
        // Without an old delegate the restore setting defaults to true; otherwise the old
        // delegate's scrolling state is carried over.
        boolean scrolling = true;
        if(scrollDelegate != null) {
            scrolling = scrollDelegate.isScrolling();
            // super.removeView and super.addView are needed, because this class's own overrides
            // act on the content rather than on the delegate.
            super.removeView((View) scrollDelegate);
        }
        scrollDelegate = new ScrollContainer(getContext());

        scrollDelegate.setRestoreEnabled(scrolling);
        scrollDelegate.setScrollListener(scrollListener);
        scrollDelegate.setScrollAction(this);

        ScrollContent contentView = detachRefreshHeader();
        contentView.setHeaderType(2);

        scrollDelegate.setContentView(contentView);

        setContentOverScrollMode(config.getOffsetX());
        setRefreshOffset(config.getOffsetY());

        // -1 for both sizes is MATCH_PARENT, so the delegate fills this view.
        super.addView((View) scrollDelegate,-1,-1);
    }

    /**
     * Follows the same steps as attachRefreshHeader, but builds a ScrollContainerView and resets
     * both header and footer types to 0.
     */
    private void attachRestoreHeader() {
        boolean scrolling = true;
        if(scrollDelegate != null) {
            scrolling = scrollDelegate.isScrolling();
            super.removeView((View) scrollDelegate);
        }
        scrollDelegate = new ScrollContainerView(getContext());

        scrollDelegate.setRestoreEnabled(scrolling);
        scrollDelegate.setScrollListener(scrollListener);
        scrollDelegate.setScrollAction(this);

        ScrollContent contentView = detachRefreshHeader();
        contentView.setHeaderType(0);
        contentView.setFooterType(0);

        scrollDelegate.setContentView(contentView);

        setContentOverScrollMode(config.getOffsetX());
        setRefreshOffset(config.getOffsetY());

        super.addView((View) scrollDelegate,-1,-1);
    }


    /**
     * Runs on attach and does nothing when no request is stored. Otherwise the work is posted, so
     * it runs after the attach completes. It handles the tag first, then the vertical offset, then
     * the horizontal one, and clears each request after use so none is replayed on a later attach.
     */
    private void dispatchPendingScroll() {
        if(pendingScroll.isIdle()) {
            return;
        }

        post(new Runnable() {
            @Override
            public void run() {
                if(pendingScroll.hasPendingTag()) {
                    config.scrollToView(PullRefreshScrollView.this, pendingScroll.pendingTag, isBounceEnabled());
                    pendingScroll.setPendingTag(null);
                }
                if(pendingScroll.hasPendingTop()) {
                    ScrollViewPropertyMapper.scrollToYNow(PullRefreshScrollView.this, pendingScroll.pendingTop);
                    pendingScroll.setPendingTop(Integer.MAX_VALUE);
                }
                if(pendingScroll.hasPendingLeft()) {
                    ScrollViewPropertyMapper.scrollToXNow(PullRefreshScrollView.this,pendingScroll.pendingLeft);
                    pendingScroll.setPendingLeft(Integer.MAX_VALUE);
                }
            }
        });

    }


    @Override
    public String toString() {
        return "[scroll-view]";
    }
}
