/*
 * Supplies the default pull-to-refresh header. It creates one `HeaderView` lazily and forwards
 * each refresh callback to it; calls that arrive before `onCreateView` are ignored by the null
 * checks. `HeaderView` shows a title line and an optional time line, with an arrow/spinner slot to
 * their left. Its texts, colours and arrow image can be replaced from a `HeaderConfig`.
 */
package com.uzmap.pkg.uzcore.bar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdavex.UpdateStrings;
import android.graphics.drawable.BitmapDrawable;
import com.uzmap.pkg.drawable.BitmapLoader;
import com.uzmap.pkg.drawable.ResourceDrawables;
import com.uzmap.pkg.widget2.LayoutUtils;
import com.uzmap.pkg.uzcore.ScreenInfo;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.uzmodule.RefreshHeader;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.options.HeaderConfig;

public class DefaultRefreshHeader extends RefreshHeader {
    /**
     * Created on the first `onCreateView` and returned unchanged on later calls.
     */
    private HeaderView headerView;

    @Override
    public View onCreateView(Context context) {
        if (headerView == null) {
            headerView = new HeaderView(context);
        }
        return headerView;
    }

    @Override
    public void onDestroyView() {
    }

    @Override
    public int getRefreshingThreshold(Context context) {
        return ScreenInfo.getInstance().refreshThreshold;
    }

    @Override
    public int getViewHeight(Context context) {
        // Integer division runs before the multiply. A 1920 px screen gives 640 * 2 = 1280; a 1000
        // px screen gives 333 * 2 = 666.
        return ScreenInfo.getInstance().screenHeight / 3 * 2;
    }

    @Override
    public void onStateChange(int state) {
        // `HeaderView.applyState` treats 1 as ready-to-release and every other value as the normal
        // state.
        if (headerView != null)
            headerView.applyState(state);
    }

    @Override
    public void onScrollY(int curScrollY) {
        if (headerView != null)
            headerView.onScroll(curScrollY);
    }

    @Override
    public void onRelease() {
        if (headerView != null)
            headerView.showReleasing();
    }

    @Override
    public void onRefresh() {
        if (headerView != null)
            headerView.showRefreshing();
    }

    @Override
    public void onSetRefreshInfo(UZModuleContext moduleContext) {
        if (headerView != null)
            headerView.applyRefreshInfo((HeaderConfig) moduleContext);
    }

    @Override
    public void onForceRefresh() {
        if (headerView != null)
            headerView.forceRefresh();
    }

    @Override
    public void onSetVisibility(int vis) {
        if (headerView != null)
            headerView.setVisibility(vis);
    }

    @Override
    public boolean isDefault() {
        return true;
    }

    public static RefreshHeader createHeader(String moduleRef) {
        // Looks the header up by reference in the `ModuleRegistry` singleton rather than building
        // a default header.
        return com.uzmap.pkg.uzcore.uzmodule.ModuleRegistry.getInstance().getRefreshHeader(moduleRef);
    }

    /**
     * Layout: a padded row is pinned to the bottom of this view. Inside it, a text column is
     * centred and an icon container sits to its left, holding the arrow and the spinner on top of
     * each other.
     */
    class HeaderView extends RelativeLayout {

        /**
         * A fixed id is needed so the icon container can be placed with `LEFT_OF` relative to the
         * text column.
         */
        final int viewId = 0x111;

        private RotateAnimation rotateFlip;
        private RotateAnimation rotateBack;

        private ImageView arrowView;
        private ProgressBar progressBar;
        private TextView timeView;
        private TextView titleView;

        /**
         * ARGB colour used for both text lines until `applyRefreshInfo` replaces it.
         */
        private int textColor = 0xff6D8099;
        private String customTime;
        private boolean timeVisible;

        private String normalText = UpdateStrings.pullToRefreshHint;

        private String readyText = UpdateStrings.releaseToRefreshHint;

        private String refreshingText = UpdateStrings.refreshingText;

        private int bgColor = 0xffBBEC99;

        HeaderView(Context context) {
            super(context);
            setFocusable(false);
            setBackgroundColor(bgColor);
            RelativeLayout container = new RelativeLayout(context);
            container.setFocusable(false);
            int padding = UZCoreUtil.dipToPix(5);
            container.setPadding(padding, padding, padding, padding);
            RelativeLayout.LayoutParams paramsContainer = LayoutUtils
                    .createRelativeParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
            // Keeps the content at the bottom edge of a header that `getViewHeight` makes two
            // thirds of the screen tall.
            paramsContainer.addRule(ALIGN_PARENT_BOTTOM, TRUE);
            container.setLayoutParams(paramsContainer);
            addView(container);

            LinearLayout textLayout = new LinearLayout(context);
            textLayout.setOrientation(LinearLayout.VERTICAL);
            textLayout.setId(viewId);
            textLayout.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams tParams = LayoutUtils
                    .createRelativeParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
            tParams.addRule(CENTER_IN_PARENT, TRUE);
            textLayout.setLayoutParams(tParams);
            container.addView(textLayout);

            titleView = new TextView(context);
            LinearLayout.LayoutParams paramsText = LayoutUtils
                    .createLinearParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
            titleView.setLayoutParams(paramsText);
            titleView.setTextColor(textColor);
            titleView.setText(normalText);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            textLayout.addView(titleView);

            timeView = new TextView(context);
            paramsText = LayoutUtils.createLinearParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            timeView.setLayoutParams(paramsText);
            timeView.setTextColor(textColor);
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            // Hidden until `setTimeShown(true)` is called.
            timeView.setVisibility(GONE);
            textLayout.addView(timeView);

            RelativeLayout arrowCotainer = new RelativeLayout(context);
            int iconSize = UZCoreUtil.dipToPix(35);
            RelativeLayout.LayoutParams paramsImage = LayoutUtils
                    .createRelativeParams(iconSize, iconSize);
            paramsImage.rightMargin = UZCoreUtil.dipToPix(10);
            paramsImage.addRule(CENTER_VERTICAL, TRUE);
            paramsImage.addRule(LEFT_OF, viewId);
            arrowCotainer.setLayoutParams(paramsImage);
            container.addView(arrowCotainer);

            // The spinner and the arrow share one centred slot. `showRefreshing` shows the spinner
            // and hides the arrow; `applyState` and `showReleasing` do the opposite.
            progressBar = new ProgressBar(context);
            progressBar.setIndeterminate(true);
            iconSize = UZCoreUtil.dipToPix(25);
            paramsImage = LayoutUtils.createRelativeParams(iconSize,
                    iconSize);
            paramsImage.addRule(CENTER_IN_PARENT, TRUE);
            progressBar.setLayoutParams(paramsImage);
            progressBar.setVisibility(GONE);
            arrowCotainer.addView(progressBar);

            arrowView = new ImageView(context);
            paramsImage = LayoutUtils.createRelativeWrapParams();
            paramsImage.addRule(CENTER_IN_PARENT, TRUE);
            arrowView.setLayoutParams(paramsImage);

            arrowCotainer.addView(arrowView);

            // Turns the arrow by -180° around its centre. `fillAfter` keeps it flipped after the
            // animation ends.
            rotateFlip = new RotateAnimation(0F, -180F,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateFlip.setInterpolator(new AccelerateInterpolator());
            rotateFlip.setDuration(250);
            rotateFlip.setFillAfter(true);
            // Turns the arrow back from -180° to 0°, also holding the end angle.
            rotateBack = new RotateAnimation(-180F, 0F,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateBack.setInterpolator(new AccelerateInterpolator());
            rotateBack.setDuration(250);
            rotateBack.setFillAfter(true);
        }

        public void onScroll(int scrollY) {

        }

        private void setArrowVisibility(int visibility) {
            arrowView.setVisibility(visibility);
            // Clearing the animation drops the rotation held by `fillAfter`, so the arrow is
            // upright when shown again.
            if (visibility == GONE)
                arrowView.clearAnimation();
        }

        // 0: back to normal, 1: ready to release
        private void updateArrowAnimation(int state) {
            // Clearing first lets a new rotation replace one that is still running. A state other
            // than 0 or 1 leaves the arrow unrotated.
            arrowView.clearAnimation();
            switch (state) {
                case 0:
                    arrowView.startAnimation(rotateBack);
                    break;
                case 1:
                    arrowView.startAnimation(rotateFlip);
                    break;
            }
        }

        private void setProgressVisibility(int visibility) {
            progressBar.setVisibility(visibility);
        }

        private void setTitleVisibility(int visibility) {
            titleView.setVisibility(visibility);
        }

        private void setArrowImage(String path) {
            // If the path fails to load, a null drawable is passed on and `setArrowDrawable` falls
            // back to the built-in arrow.
            Bitmap bitmap = BitmapLoader.loadBitmap(path);
            BitmapDrawable drawable = null;
            if (bitmap != null)
                drawable = new BitmapDrawable(getResources(), bitmap);
            setArrowDrawable(drawable);
        }

        private void setArrowDrawable(Drawable drawable) {
            // When the built-in arrow is also unavailable, the current image is left unchanged.
            if (drawable == null)
                drawable = ResourceDrawables.getRefreshArrow(getContext());
            if (drawable != null) {
                arrowView.setImageDrawable(drawable);
            }
        }

        private void setTimeShown(boolean visible) {
            // Acts only on a change, so a repeated `true` does not refresh the stamp; `updateTime`
            // does that.
            if (timeVisible != visible) {
                timeVisible = visible;
                if (timeVisible) {
                    // A custom time string replaces the generated label plus ": " plus the current
                    // date.
                    String time = customTime != null ? customTime
                            : UpdateStrings.lastUpdateLabel + ": "
                            + UZCoreUtil.formatDate(System.currentTimeMillis());

                    timeView.setText(time);
                    timeView.setVisibility(VISIBLE);
                } else {
                    timeView.setVisibility(GONE);
                }
            }
        }

        private void updateTime() {
            // Does nothing while the time line is hidden. Otherwise it rewrites the stamp to the
            // custom text or the current time.
            if (timeVisible) {
                String time = customTime != null ? customTime
                        : UpdateStrings.lastUpdateLabel + ": "
                        + UZCoreUtil.formatDate(System.currentTimeMillis());

                timeView.setText(time);
            }
        }

        private void setTextColor(int color) {
            titleView.setTextColor(color);
            timeView.setTextColor(color);
        }

        private void setNormalText(String text) {
            normalText = text;
            showNormalText();
        }

        private void setReadyText(String text) {
            readyText = text;
            showReadyText();
        }

        private void setRefreshingText(String text) {
            refreshingText = text;
            showRefreshingText();
        }

        /**
         * Only stored; it appears the next time `setTimeShown` or `updateTime` writes the time
         * line.
         */
        private void setCustomTime(String customTime) {
            this.customTime = customTime;

        }

        private void showNormalText() {
            titleView.setText(normalText);
            titleView.setVisibility(VISIBLE);
        }

        private void showReadyText() {
            titleView.setText(readyText);
            titleView.setVisibility(VISIBLE);
        }

        private void showRefreshingText() {
            titleView.setVisibility(VISIBLE);
            titleView.setText(refreshingText);
        }

        /**
         * State 1 shows the ready text and flips the arrow. Every other state shows the normal
         * text and turns the arrow back, with the spinner hidden in both cases.
         */
        public void applyState(int state) {
            if (state == 1) {
                setArrowVisibility(VISIBLE);
                setProgressVisibility(GONE);
                showReadyText();
                updateArrowAnimation(1);
            } else {
                setArrowVisibility(VISIBLE);
                setProgressVisibility(GONE);
                showNormalText();
                updateArrowAnimation(0);
            }
        }

        /**
         * Refreshes the time stamp and restores the normal title after the user lets go.
         */
        public void showReleasing() {
            setArrowVisibility(VISIBLE);
            setProgressVisibility(GONE);
            updateTime();
            showNormalText();
        }

        /**
         * Hiding the arrow also clears its rotation, through `setArrowVisibility`.
         */
        public void showRefreshing() {
            setArrowVisibility(GONE);
            setProgressVisibility(VISIBLE);
            setTitleVisibility(VISIBLE);
            showRefreshingText();
        }

        /**
         * Shows the time line, makes the header visible, and resets the arrow to the built-in
         * image.
         */
        public void forceRefresh() {
            setTimeShown(true);
            setVisibility(VISIBLE);
            setArrowDrawable(null);
        }

        /**
         * Order matters. The ready and refreshing setters each put their text on the title
         * briefly, and `setNormalText` runs last so the normal text stays. `setCustomTime` runs
         * before `setTimeShown` so newly shown time uses it; if time was already visible,
         * `setTimeShown(true)` changes nothing and the custom text waits for `updateTime`.
         */
        public void applyRefreshInfo(HeaderConfig config) {
            setTextColor(config.textColor);
            setBackgroundColor(config.bgColor);
            setReadyText(config.readyText);
            setRefreshingText(config.refreshingText);
            setCustomTime(config.timeText);
            setTimeShown(config.showTime);
            setNormalText(config.normalText);
            setArrowImage(config.image);
        }
    }

}
