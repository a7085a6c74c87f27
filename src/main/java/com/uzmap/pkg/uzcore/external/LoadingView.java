/*
 * A full-size overlay that centers a rounded, translucent 140dp box holding an indeterminate
 * spinner, a title and a subtitle. setAnimationType must run before show or hide, since both
 * animations start out null. show brings the overlay to the front and plays the show animation.
 * hide plays the hide animation and sets hiding; onAnimationEnd then makes the view invisible and
 * posts HideRunnable, which detaches it from its parent through removeFromParent. The hiding flag,
 * shared by these methods, is what lets only a finished hide animation remove the view.
 */
package com.uzmap.pkg.uzcore.external;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdavex.app.config.Constants;
import com.evdavex.util.ImageUtil;
import com.evdavex.util.StringUtils;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.util.UiThread;
import com.uzmap.pkg.widget2.LayoutUtils;

public class LoadingView extends RelativeLayout {

    /**
     * Vertical stack of the spinner, title and subtitle, in that order.
     */
    private LinearLayout container;
    private ProgressBar progressBar;
    private TextView titleView;
    private TextView subtitleView;
    private Animation showAnim;
    private Animation hideAnim;

    /**
     * Posted after the hide animation ends, so the view is detached on a later UI-thread pass
     * rather than inside the animation callback.
     */
    private class HideRunnable implements Runnable {
        @Override
        public void run() {
            removeFromParent();
        }
    }

    public LoadingView(Context context) {
        super(context);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        int size = UZCoreUtil.dipToPix(140);
        RelativeLayout.LayoutParams params = LayoutUtils.createRelativeParams(size, size);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        container.setLayoutParams(params);
        addView(container);
        // Both gradient colors are the same, so the box gets a flat translucent black fill with
        // rounded corners.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] { 0xb4000000, 0xb4000000 });
        gd.setCornerRadius(10f);
        ImageUtil.setBackgroundCompat(container, gd);
        int padding = UZCoreUtil.dipToPix(20);
        container.setPadding(padding, padding, padding, padding);
        // init progress bar
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        int progressSize = UZCoreUtil.dipToPix(40);
        LinearLayout.LayoutParams ps = LayoutUtils.createLinearParams(progressSize,
                progressSize);
        ps.gravity = Gravity.CENTER;
        ps.weight = 1;
        ps.bottomMargin = UZCoreUtil.dipToPix(5);
        progressBar.setLayoutParams(ps);
        progressBar.setMinimumHeight(10);
        container.addView(progressBar);
        // init title view
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        // Unit 1 is dip, so the title is 17dp, not scaled by the user's font size.
        titleView.setTextSize(1, 17);
        // The title stays hidden until setTexts gives it text, but the subtitle starts out visible
        // and empty.
        titleView.setVisibility(View.GONE);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        ps = LayoutUtils.createLinearParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ps.topMargin = UZCoreUtil.dipToPix(5);
        ps.weight = 1;
        titleView.setLayoutParams(ps);
        container.addView(titleView);
        // init description view
        subtitleView = new TextView(context);
        ps = LayoutUtils.createLinearParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ps.topMargin = UZCoreUtil.dipToPix(5);
        ps.weight = 1;
        subtitleView.setLayoutParams(ps);
        subtitleView.setTextColor(Color.WHITE);
        subtitleView.setTextSize(1, 14);
        subtitleView.setGravity(Gravity.CENTER);
        subtitleView.setSingleLine(true);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        container.addView(subtitleView);
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * A null or empty string hides that row; for example setTexts("Loading", null) shows only the
     * title. The isShown test is also false when the overlay itself is hidden, so setVisibility
     * may run anyway.
     */
    public void setTexts(String title, String description) {
        if (!StringUtils.isEmpty(title)) {
            titleView.setText(title);
            if (!titleView.isShown())
                titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(description)) {
            subtitleView.setText(description);
            if (!subtitleView.isShown())
                subtitleView.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
    }

    /**
     * A clickable overlay consumes touches, so views beneath it do not receive them while it is
     * attached.
     */
    public void setInterceptTouch(boolean intercept) {
        if (intercept) {
            setClickable(true);
        } else {
            setClickable(false);
        }
    }

    /**
     * Dimmed uses 0x90000000; otherwise the background is Constants.mode, used as a color.
     */
    public void setDimBackground(boolean dim) {
        if (dim) {
            setBackgroundColor(0x90000000);
        } else {
            setBackgroundColor(Constants.mode);
        }
    }

    /**
     * Clearing hiding before the show animation starts makes sure the end of this animation does
     * not detach the view, even if a hide was in progress.
     */
    public void show() {
        bringToFront();
        setVisibility(VISIBLE);
        hiding = false;
        startAnimation(showAnim);
    }

    /**
     * Does nothing once the view is detached. If the view is not on screen, it is detached at once
     * with no animation; otherwise removal waits for the hide animation to end.
     */
    public void hide() {
        if (getParent() == null) {
            return;
        }
        if (!isShown()) {
            setVisibility(View.INVISIBLE);
            removeFromParent();
        } else {
            hiding = true;
            startAnimation(hideAnim);
        }
    }

    /**
     * True only from the start of a hide animation until removeFromParent runs, or until show
     * clears it.
     */
    private boolean hiding;

    /**
     * Type 2 is a plain fade. Any other value scales about the centre, from 1.5x down to 1x while
     * fading in from 0.5 on show, and from 1x down to 0.4x while fading to 0.5 on hide. The local
     * sets shadow the fields: the fields first hold the bare scale animations, which are then
     * wrapped into the sets. The 250ms set on each outer animation also applies to every child of
     * a set.
     */
    public void setAnimationType(int type) {
        if (2 == type) {
            showAnim = new AlphaAnimation(0f, 1.0f);
            hideAnim = new AlphaAnimation(1.0f, 0f);
        } else {
            showAnim = new ScaleAnimation(1.5f, 1, 1.5f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            hideAnim = new ScaleAnimation(1.0f, 0.4f, 1f, 0.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            AnimationSet showAnim = new AnimationSet(true);
            AnimationSet hideAnim = new AnimationSet(true);
            AlphaAnimation showAlphaAnim = new AlphaAnimation(0.5f, 1.0f);
            AlphaAnimation hideAlphaAnim = new AlphaAnimation(1.0f, 0.5f);
            showAnim.addAnimation(showAlphaAnim);
            showAnim.addAnimation(this.showAnim);
            hideAnim.addAnimation(hideAlphaAnim);
            hideAnim.addAnimation(this.hideAnim);
            this.showAnim = showAnim;
            this.hideAnim = hideAnim;
        }

        this.showAnim.setDuration(250);
        this.hideAnim.setDuration(250);
    }

    private Runnable hideRunnable = new HideRunnable();

    /**
     * Runs at the end of both animations; only a hide acts. The view is made invisible first, so
     * the shrunken box is not drawn again at full size before it is detached; if the post fails,
     * the view is removed at once.
     */
    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        if (hiding) {
            setVisibility(View.INVISIBLE);
            // execute hide after post calls
            if (!UiThread.post(hideRunnable)) {
                removeFromParent();
            }
        }
    }

    /**
     * Clears the running animation before removing the view, and resets hiding even when there is
     * no parent.
     */
    private void removeFromParent() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            clearAnimation();
            parent.removeView(this);
        }
        hiding = false;
    }

}
