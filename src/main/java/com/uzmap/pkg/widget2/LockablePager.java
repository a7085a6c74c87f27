/*
 * ViewPager whose paging can be switched off. It turns off animation caching, state saving from
 * the parent, focus and overscroll. While paging is allowed, each intercept check stops the parent
 * from taking touches, and the parent is released again once a page scroll reaches exactly 0
 * pixels of offset. Page selection is forwarded to onSelectedPageChanged for subclasses.
 */
package com.uzmap.pkg.widget2;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

public class LockablePager extends ViewPager {

	private boolean scrollEnabled = true;

	public LockablePager(Context context) {
		this(context, null);
	}

	public LockablePager(Context context, AttributeSet attrs) {
		super(context, attrs);

		setAnimationCacheEnabled(false);
		setAlwaysDrawnWithCacheEnabled(false);
		// The parent's save and restore pass skips this pager's own state.
		setSaveFromParentEnabled(false);
		setFocusable(false);
		setOverScrollMode(OVER_SCROLL_NEVER);

		OnPageChangeListener listener = new SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				LockablePager.this.onSelectedPageChanged(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// An offset of 0 pixels means the pager rests exactly on a page, so the parent may
				// intercept touches again.
				if (positionOffsetPixels == 0) {
					setParentInterceptEnabled(false);
				}
			}
		};
		addOnPageChangeListener(listener);
	}

	public void addPageListener(PageListener l) {
		addOnPageChangeListener(l);
	}

	public void setScrollEnabled(boolean scrollEnabled) {
		if (this.scrollEnabled != scrollEnabled) {
			this.scrollEnabled = scrollEnabled;
		}
	}

	protected final boolean isScrollEnabled() {
		return scrollEnabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When locked, both touch methods return false, so touches are neither taken nor used for
		// paging.
		if (!scrollEnabled) {
			return false;
		}
		// Called before the superclass on every intercept check, so the parent cannot take the
		// gesture while the pager is deciding.
		setParentInterceptEnabled(true);
		try {
			// An IllegalArgumentException from ViewPager is treated as not intercepting, so the
			// event continues to the children.
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			//some unknown problem...
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!scrollEnabled) {
			return false;
		}
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			//some unknown problem...
			return false;
		}
	}

	/**
	 * A value of true blocks the parent from intercepting, and false allows it again.
	 */
	private final void setParentInterceptEnabled(boolean disallowIntercept) {
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(disallowIntercept);
		}
	}

	protected void onSelectedPageChanged(int position) {
		
	}

	public static class PageListener extends SimpleOnPageChangeListener {}
}
