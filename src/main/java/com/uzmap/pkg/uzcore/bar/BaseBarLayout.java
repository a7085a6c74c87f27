/*
 * Base RelativeLayout for the app's bars: it tracks whether a view animation is running, hides the
 * soft keyboard when the bar itself stops being visible, and shows or hides a lazily built
 * LoadingView overlay on top of its children. Subclasses are notified of finished animations
 * through the onAnimationFinished hook, which usually runs on a later message-loop pass. Child
 * layout parameters are normalised to BarLayoutParams, which add an expanded flag. This layout
 * saves and restores no instance state of its own.
 */
package com.uzmap.pkg.uzcore.bar;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evdavex.util.StringUtils;
import com.uzmap.pkg.widget2.LayoutUtils;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.external.LoadingView;
import com.uzmap.pkg.uzcore.external.Toaster;

public class BaseBarLayout extends RelativeLayout {

    /**
     * Created on the first showPopup call and kept afterwards, so hidePopup has no effect until a
     * popup has been shown once.
     */
    private LoadingView overlayView;
    private String tag, description;

    public BaseBarLayout(Context context) {
        super(context);
    }

    @Override
    protected final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // onVisibilityChanged also fires when an ancestor's visibility changes; this check limits
        // keyboard hiding to changes of this bar itself.
        if (changedView != this) {
            return;
        }
        // 0 is View.VISIBLE, so both INVISIBLE and GONE dismiss the soft keyboard for this view.
        if (visibility != 0) {
            hideKeyboardFor(changedView);
        }
    }

    @Override
    protected final void onAnimationStart() {
        // The flag stays true from this callback until onAnimationEnd, so subclasses can check
        // isAnimating() while the animation runs.
        setAnimating(true);
        super.onAnimationStart();
    }

    @Override
    protected final void onAnimationEnd() {
        setAnimating(false);
        super.onAnimationEnd();

        // View.post returns false when the runnable cannot be queued; the hook then runs
        // synchronously, so onAnimationFinished still runs for every animation end.
        if (!post(animationEndTask)) {
            onAnimationFinished();
        }
    }

    private Runnable animationEndTask = new Runnable() {

        @Override
        public void run() {
            onAnimationFinished();
        }
    };

    /**
     * Empty hook for subclasses. By the time it runs, isAnimating() already returns false.
     */
    protected void onAnimationFinished() {
    }

    private boolean animating;

    protected final void setAnimating(boolean animating) {
        this.animating = animating;
    }

    protected final boolean isAnimating() {
        return animating;
    }

    public final String getTagName() {
        return tag;
    }

    /**
     * An empty tag is replaced by the hex form of this view's hash code (for example, 255 becomes
     * "ff"), so each bar gets a distinct name.
     */
    public final void setTagName(String tag) {
        if (StringUtils.isEmpty(tag)) {
            tag = Integer.toHexString(this.hashCode());
        }
        this.tag = tag;
    }

    public final void setDescription(String description) {
        if (this.description != null) {
            this.description.equals(description);
        }
        this.description = description;
    }

    /**
     * Later calls reuse the overlay and only refresh touch interception and texts. Note that
     * setTexts receives label first and text second. If the overlay is already attached, it is
     * only raised above its siblings, and animId is ignored.
     */
    public final void showPopup(int animId, String text, String label, boolean floating) {
        if (overlayView == null) {
            overlayView = new LoadingView(getContext());
            overlayView.showProgress();

            BarLayoutParams lp = LayoutUtils.createRelativeMatchParams();
            overlayView.setLayoutParams(lp);
        }

        overlayView.setInterceptTouch(floating);
        overlayView.setTexts(label, text);

        if (overlayView.getParent() != null) {
            overlayView.bringToFront();
        } else {
            // The animation type is applied only when the overlay is being attached. A value of 0
            // or below falls back to type 2.
            if (animId <= 0) {
                //default
                animId = 2;
            }

            overlayView.setAnimationType(animId);
            addView(overlayView);

            overlayView.show();
        }
    }

    /**
     * Hides the overlay but keeps the instance for the next showPopup call.
     */
    public final void hidePopup() {
        if (overlayView != null) {
            overlayView.hide();
        }
    }

    public final void applyBehavior(Toaster.ToastOptions options) {
        Toaster.show(this, options).scheduleDismiss();
    }

    protected void hideKeyboardFor(View view) {
        UZCoreUtil.hideSoftKeyboard(getContext(), view);
    }

    protected void showKeyboardFor(View view) {
        UZCoreUtil.showSoftInput(getContext(), view);
    }

    /**
     * Returning null, together with the empty restore below, means this layout carries no state of
     * its own across recreation.
     */
    @Override
    public final Parcelable onSaveInstanceState() {
        return null;
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof RelativeLayout.LayoutParams;
    }

    public BarLayoutParams createLayoutParams(AttributeSet attrs) {
        return new BarLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof BarLayoutParams) {
            return new BarLayoutParams((BarLayoutParams) p);
        }
        if (p instanceof ViewGroup.MarginLayoutParams) {
            return new BarLayoutParams((ViewGroup.MarginLayoutParams) p);
        }
        return new BarLayoutParams(p);
    }

    @Override
    public RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    /**
     * Only the copy constructor carries the expanded flag over; every other constructor starts
     * with expanded false.
     */
    public static class BarLayoutParams extends RelativeLayout.LayoutParams {

        private boolean expanded = false;

        public BarLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public BarLayoutParams(BarLayoutParams source) {
            super(source);

            expanded = source.expanded;
        }

        public BarLayoutParams(int w, int h) {
            super(new ViewGroup.LayoutParams(w, h));
        }

        public BarLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public BarLayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public boolean isExpanded() {
            return expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }
    }
}
