/*
 * Adds pull-to-refresh to a page. A header view sits above the content, and pulling scrolls the
 * whole view to a negative scrollY that reveals it. onInterceptTouchEvent claims a gesture once
 * the finger has moved past swipeThreshold, and pullDown and pullUp then move the view with
 * damping. On release the view either settles at refreshThreshold and starts a refresh or animates
 * back to 0, through a Scroller that computeScroll follows. startRefresh drives the same path from
 * code by animating past the threshold and then releasing, while subclasses decide through
 * canRefreshDown and canRefreshUp when a pull may begin.
 */
package com.uzmap.pkg.uzcore.control;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.evdavex.UpdateStrings;
import com.evdavex.util.StringUtils;
import com.uzmap.pkg.widget2.LayoutUtils;
import com.uzmap.pkg.uzcore.ActivityCoreManager;
import com.uzmap.pkg.uzcore.ScreenInfo;
import com.uzmap.pkg.uzcore.bar.DefaultRefreshHeader;
import com.uzmap.pkg.uzcore.uzmodule.RefreshHeader;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public abstract class PullRefreshView extends PageView {

    /**
     * Set once at class load to half the screen height. The finger must move further than it from
     * where it went down to start a pull.
     */
    private static int swipeThreshold = ScreenInfo.getInstance().screenHeight / 2;

    /**
     * Stored as a negative number: a pull is far enough once scrollY is at or below it, so a
     * refresh distance of 150 gives -150.
     */
    private int refreshThreshold;
    private int headerHeight;

    private boolean pullEnabled;

    private RefreshHeader refreshHeader;

    /**
     * Set when a downward pull is claimed and kept while the header is held open during a refresh;
     * cleared once a scroll animation reports a current Y of 0.
     */
    private boolean refreshPending;
    private boolean pullingUp;

    private String refreshType;

    private Scroller scroller;

    private int lastY;

    /**
     * STATE_NORMAL or STATE_RELEASE; updateRefreshState flips it as scrollY crosses
     * refreshThreshold.
     */
    private int state;

    /**
     * refreshing spans from startRefreshAnim to releaseAndReset and blocks new pulls;
     * autoRefreshing spans startRefresh's animation; refreshable says whether the header is shown
     * and reacts.
     */
    private boolean refreshing;
    private boolean autoRefreshing;
    private boolean refreshable;

    public void setRefreshType(String refreshType) {
        // The value pull is ignored and leaves the current type in place, while null or any other
        // value replaces it; initHeader reads the type only before the header exists.
        if (refreshType != null) {
            if ("pull".equals(refreshType)) {
                return;
            }
        }
        this.refreshType = refreshType;
    }

    public PullRefreshView(Context context) {
        super(context);
        scroller = new Scroller(context, new DecelerateInterpolator());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!pullEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        int action = event.getAction();
        int y = (int) event.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // lastY stays where the finger went down, so dy is the whole pull so far, and the
                // first move onTouchEvent takes pulls the header out by all of it.
                int dy = y - lastY;
                boolean enough = Math.abs(dy) > swipeThreshold;
                if (dy > 0) {
                    if (enough) {
                        if (canRefreshDown() && !refreshing) {
                            // Claiming the gesture sends the moves that follow to onTouchEvent,
                            // which drives pullDown.
                            refreshPending = true;
                            return true;
                        }
                    }
                } else if (dy < 0) {
                    if (enough) {
                        if (canRefreshUp() && !refreshing) {
                            pullingUp = true;
                            // An upward pull runs the subclass callback the moment it is claimed,
                            // before the view moves at all.
                            runFinishCallback();
                            return true;
                        }
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    protected abstract void runFinishCallback();

    protected abstract boolean canRefreshDown();

    protected abstract boolean canRefreshUp();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pullEnabled) {
            return super.onTouchEvent(event);
        }
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                onTouchRelease();
                break;
            case MotionEvent.ACTION_MOVE:
                int dy = y - lastY;
                if (refreshPending) {
                    pullDown(dy);
                } else if (pullingUp) {
                    pullUp(dy);
                }
                // Unlike the intercept path, lastY is updated on every move here, so each later
                // move passes only the step since the previous one.
                lastY = y;
                break;
            default:
                break;
        }
        // While pull is on, every touch is consumed, including touches that are not part of a
        // pull.
        return true;
    }

    private void pullDown(int dy) {
        // Downward steps are halved, and upward steps use 0.7 and stop at 0. Trace: scrollY -20
        // with dy -40 gives offset -28 and overScroll 8, so the view scrolls by 20 to exactly 0
        // and the state update is skipped.
        int scrollY = getScrollY();
        int offset = 0;
        if (dy > 0) {
            offset = (int) (dy * 0.5f);
        } else {
            offset = (int) (dy * 0.7f);
            int overScroll = scrollY - offset;
            if (overScroll >= 0) {
                int to = offset + overScroll;
                scrollBy(0, -to);
                return;
            }
        }
        scrollBy(0, -offset);
        // The state is checked against scrollY from before this step, so a change shows up one
        // move late.
        updateRefreshState(scrollY);
    }

    private void pullUp(int dy) {
        // Mirror image of pullDown for positive scrollY: scrollY 20 with dy 40 gives offset 28 and
        // overScroll -8, then a scroll of -20 back to 0. The header state is not touched here.
        int scrollY = getScrollY();
        int offset = 0;
        if (dy < 0) {
            offset = (int) (dy * 0.5f);
        } else {
            offset = (int) (dy * 0.7f);
            int overScroll = scrollY - offset;
            if (overScroll <= 0) {
                int to = offset + overScroll;
                scrollBy(0, -to);
                return;
            }
        }
        scrollBy(0, -offset);
    }

    private void onTouchRelease() {
        int scrollY = getScrollY();
        if (refreshPending) {
            // A hidden header never starts a refresh. Otherwise only a pull at or past
            // refreshThreshold starts one, for example scrollY -180 against a threshold of -150.
            if (!refreshable) {
                resetScroll();
            } else if (scrollY <= refreshThreshold) {
                startRefreshAnim();
            } else {
                resetScroll();
            }
        } else if (pullingUp) {
            resetScrollUp();
        }
    }

    private void startRefreshAnim() {
        refreshing = true;
        setState(STATE_NORMAL);
        int scrollY = getScrollY();
        // Animates to refreshThreshold rather than to 0, so the header stays open: from -180 with
        // a threshold of -150, dy is 30.
        int dy = refreshThreshold - scrollY;
        if (refreshable) {
            refreshHeader.onRefresh();
        }
        scroller.startScroll(0, scrollY, 0, dy);
        invalidate();
        // Subclasses may override onRefreshStart; by default it calls notifySuccess.
        onRefreshStart();
    }

    private void resetScroll() {
        int scrollY = getScrollY();
        scroller.startScroll(0, scrollY, 0, 0 - scrollY);
        postInvalidate();
    }

    private void resetScrollUp() {
        int scrollY = getScrollY();
        // The Scroller runs from -scrollY up to 0 and computeScroll applies -currY, so the view
        // moves from scrollY back to 0.
        scroller.startScroll(0, -scrollY, 0, scrollY);
        postInvalidate();
    }

    private void updateRefreshState(int scrollY) {
        if (!refreshable) {
            return;
        }
        refreshHeader.onScrollY(scrollY);
        // Crossing the threshold on the way down moves NORMAL to RELEASE and clears refreshing,
        // and going back above it returns to NORMAL; the state check stops the header from hearing
        // the same change twice.
        if (scrollY <= refreshThreshold && isState(STATE_NORMAL)) {
            refreshHeader.onStateChange(STATE_RELEASE);
            setState(STATE_RELEASE);
            if (refreshing) {
                refreshing = false;
            }
        } else if (scrollY > refreshThreshold && isState(STATE_RELEASE)) {
            refreshHeader.onStateChange(STATE_NORMAL);
            setState(STATE_NORMAL);
        }
    }

    //Y轴滚动到0表示拖动结束.
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int currY = scroller.getCurrY();
            if (refreshPending) {
                scrollTo(0, currY);
            } else if (pullingUp) {
                scrollTo(0, -currY);
            } else if (autoRefreshing) {
                scrollTo(0, -currY);
                updateRefreshState(getScrollY());
            }
            postInvalidate();
            if (currY == 0) {
                refreshPending = false;
                pullingUp = false;
            }
        } else if (autoRefreshing) {
            // When the automatic animation ends, the view is treated like a released downward
            // pull; being past the threshold, it settles at refreshThreshold and starts the
            // refresh.
            autoRefreshing = false;
            refreshPending = true;
            onTouchRelease();
        }
    }

    private void releaseAndReset() {
        // Does nothing unless a refresh is running and a header exists; the header receives
        // onRelease only while it is shown.
        if (refreshing && refreshHeader != null) {
            if (refreshable) {
                refreshHeader.onRelease();
            }
            resetScroll();
            finishRelease();
        }
    }

    private void finishRelease() {
        refreshing = false;
    }

    private void initHeader() {
        if (refreshHeader == null) {
            // A named type that yields no header is reported as a script error, and the default
            // header is then used instead.
            if (!StringUtils.isEmpty((CharSequence) refreshType)) {
                refreshHeader = DefaultRefreshHeader.createHeader(refreshType);
                createHeaderFromStyle();
            }

            if (refreshHeader == null) {
                refreshHeader = new DefaultRefreshHeader();
            }

            View view = refreshHeader.onCreateView(getContext());

            int refreshDis = refreshHeader.getRefreshingThreshold(getContext());
            if (refreshDis <= 0) {
                refreshDis = ScreenInfo.getInstance().refreshDistance;
            }
            // The header's own threshold is used when it is positive; otherwise the screen default
            // applies.
            refreshThreshold = -refreshDis;

            int viewHeight = refreshHeader.getViewHeight(getContext());
            if (viewHeight <= 0) {
                // Integer math: a screen 1080 pixels wide gives 1080 / 3 * 2 = 720.
                viewHeight = ScreenInfo.getInstance().screenWidth / 3 * 2;
            }
            headerHeight = viewHeight;
            FrameLayout.LayoutParams param = LayoutUtils.createFrameParams(-1, headerHeight);
            // A negative top margin equal to the height keeps the header just above the visible
            // area, where a negative scrollY reveals it.
            param.topMargin = -headerHeight;
            param.gravity = Gravity.TOP;
            refreshHeader.onSetVisibility(View.GONE);
            addView(view, param);
        }
    }

    protected void onRefreshStart() {
        notifySuccess();
    }


    @Override
    public void setPullEnabled(boolean enable) {
        this.pullEnabled = enable;
    }

    @Override
    public void onRelease() {
        releaseAndReset();
    }


    @Override
    public void startRefresh() {
        initHeader();
        // Ignored while an automatic refresh, a refresh or any scroll animation is running.
        if (!autoRefreshing && !refreshing && scroller.isFinished()) {
            autoRefreshing = true;
            if (!refreshable) {
                setPullEnabled(true);
                refreshHeader.onForceRefresh();
                refreshable = true;
            }
            // refreshThreshold is negative, so with -150 this scrolls currY from 0 to 300 and the
            // view to -300.
            scroller.startScroll(0, 0, 0, -refreshThreshold * 2);
            invalidate();
        }
    }

    @Override
    public void applyRefreshInfo(UZModuleContext moduleContext, boolean reset) {
        initHeader();
        if (reset) {
            refreshable = true;
        } else {
            // Without reset, the visible option decides, and it defaults to true.
            refreshable = moduleContext.optBoolean("visible", true);
        }
        refreshHeader.onSetRefreshInfo(moduleContext);
        setPullEnabled(true);
        if (refreshable) {
            refreshHeader.onSetVisibility(View.VISIBLE);
        } else {
            refreshHeader.onSetVisibility(View.GONE);
        }
        setModuleContext(moduleContext);
    }

    private static final int STATE_NORMAL = 0;
    private static final int STATE_RELEASE = 1;

    private void setState(int state) {
        this.state = state;
    }

    private boolean isState(int state) {
        if (this.state == state) {
            return true;
        }
        return false;
    }

    private void createHeaderFromStyle() {
        if (refreshHeader == null) {
            String err = UpdateStrings.reloadModuleUnboundMessage(refreshType);
            ActivityCoreManager.getInstanceSafe((Activity) getContext()).reportJsError(err);
        }
    }


}
