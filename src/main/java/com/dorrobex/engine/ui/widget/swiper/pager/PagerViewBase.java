package com.dorrobex.engine.ui.widget.swiper.pager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * A ViewPager whose paging by touch can be turned off and whose next page wraps to the first
 * when looping.
 */
public class PagerViewBase extends ViewPager {
    private boolean pagingEnabled = true;
    private boolean loop;

    public PagerViewBase(Context context) {
        super(context);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    public void applyLoop(boolean enabled) {
        loop = enabled;
    }

    /**
     * The last page stays put unless looping, where the next page is the first.
     */
    public void moveToNextPage() {
        PagerAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next >= adapter.getCount()) {
            if (!loop) {
                return;
            }
            setCurrentItem(0, false);
            return;
        }
        setCurrentItem(next, true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }
}
