/*
 * Combines the pull-to-refresh base view with a visible header that shows an arrow or a spinner, a
 * status line and a last-update time. The five overridden hooks (setState, setOffset, showPull,
 * showRefreshing, reset) each call super first and then mirror the same change onto the private
 * HeaderLayout, so the header's look follows the base view's state. The header takes its texts
 * from LocalizedStrings, and formatTime turns the current clock into the time label.
 */
package com.dorrobex.layout.scroll;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrobex.referer.AppContext;
import com.dorrobex.a.style.ColorUtils;
import com.dorrobex.a.style.StyleManager;
import com.dorrobex.util.ResourceUtils;
import com.dorrobex.ui.view.widget.frame.params.ViewLayoutParams;
import com.uzmap.pkg.device.DateUtil;

public class PullRefreshView extends PullRefreshBase {

	private HeaderLayout headerLayout;

	public PullRefreshView(AppContext context) {
		super(context);
		// The header is built from the Android context held by AppContext and added to fill this
		// view in both directions, while its content row is pinned to the header's bottom edge.
		headerLayout = new HeaderLayout(context.getContext());
		addView(headerLayout, new ViewLayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	@Override
	public void setState(int state) {
		super.setState(state);
		headerLayout.setState(state);
	}
	
	@Override
	public void setOffset(int offset) {
		super.setOffset(offset);
		headerLayout.setOffset(offset);
	}
	
	@Override
	public void showPull() {
		super.showPull();
		headerLayout.showPullState();
	}
	
	@Override
	public void showRefreshing() {
		super.showRefreshing();
		headerLayout.showLoadingState();
	}
	
	@Override
	public void reset() {
		super.reset();
		headerLayout.reset();
	}
	
	/**
	 * Changes only the header's own background, which starts as ColorUtils.DEFAULT_BACKGROUND in
	 * the HeaderLayout constructor.
	 */
	public final void setHeaderColor(int color) {
		headerLayout.setBackgroundColor(color);
	}
	
	/**
	 * Any exception from DateUtil is printed and swallowed, so callers get an empty string instead
	 * of a failure, and the label then reads just "Last update: " with nothing after it.
	 */
	public static String formatTime(long date) {
		String lastUpdatedText = "";
		try {
			lastUpdatedText = DateUtil.formatTime(date);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return lastUpdatedText;
	}
	
	class HeaderLayout extends RelativeLayout {

		private TextView titleText;
		private ProgressBar progressBar;
		private RotateAnimation flipUpAnimation;
		private RotateAnimation flipDownAnimation;
		
		/**
		 * Packed color used for both the title and time texts.
		 */
		private int textColor = -9600871;
		private int backgroundColor = ColorUtils.DEFAULT_BACKGROUND;
		/**
		 * This id goes to the centered text column, not to the arrow view. The arrow wrapper uses
		 * it in a LEFT_OF rule so the icon sits just to the left of the texts.
		 */
		final int arrowViewId = 0x111;
		private ImageView arrowView;
		/**
		 * When non-null, this text is used as the time label as it stands, instead of the
		 * generated "Last update: <time>" label.
		 */
		private String customTimeText;
		private TextView timeText;
		private String pullText = LocalizedStrings.pullRefreshText;
		private String releaseText = LocalizedStrings.releaseRefreshText;
		private String refreshingText = LocalizedStrings.refreshingText;
		/**
		 * Starts false, so the constructor's setShowTime(true) call is a real change and makes the
		 * time line visible.
		 */
		private boolean showTime;

		HeaderLayout(Context context) {
			super(context);
			setFocusable(false);
			setBackgroundColor(backgroundColor);
			RelativeLayout container = new RelativeLayout(context);
			container.setFocusable(false);
			int padding = StyleManager.toPixels(5);
			container.setPadding(padding, padding, padding, padding);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// -1 is RelativeLayout.TRUE. This keeps the content row at the bottom of the header,
			// so when the header is taller than the row, the spare space stays above it.
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			container.setLayoutParams(params);
			addView(container);

			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setId(arrowViewId);
			linearLayout.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			linearLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			linearLayout.setLayoutParams(linearLayoutParams);
			container.addView(linearLayout);

			titleText = new TextView(context);
			LinearLayout.LayoutParams titleTextParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			titleText.setLayoutParams(titleTextParams);
			titleText.setTextColor(textColor);
			titleText.setText(pullText);
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			linearLayout.addView(titleText);

			timeText = new TextView(context);
			LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			timeText.setLayoutParams(timeParams);
			timeText.setTextColor(textColor);
			timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.8f);
			// The time line is hidden here, but the setShowTime(true) call right after switches it
			// to VISIBLE with the current time, because showTime is still false at this point.
			timeText.setVisibility(GONE);
			setShowTime(true);
			linearLayout.addView(timeText);

			RelativeLayout wrapper = new RelativeLayout(context);
			// A 35dp square that holds the spinner and the arrow centered on top of each other.
			// setState, showPullState and showLoadingState keep only one of them visible at a
			// time.
			int size = StyleManager.toPixels(35);
			RelativeLayout.LayoutParams arrowWrapParams = new RelativeLayout.LayoutParams(size, size);
			arrowWrapParams.rightMargin = StyleManager.toPixels(10);
			arrowWrapParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
			arrowWrapParams.addRule(RelativeLayout.LEFT_OF, arrowViewId);
			wrapper.setLayoutParams(arrowWrapParams);			
			container.addView(wrapper);

			progressBar = new ProgressBar(context);
			progressBar.setIndeterminate(true);
			int progSize = StyleManager.toPixels(25);
			RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(progSize, progSize);
			progressBarParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			progressBar.setLayoutParams(progressBarParams);
			progressBar.setVisibility(GONE);
			wrapper.addView(progressBar);

			arrowView = new ImageView(context);
			RelativeLayout.LayoutParams arrowViewParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			arrowViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			arrowView.setLayoutParams(arrowViewParams);
			setArrowImage(null);			
			wrapper.addView(arrowView);

			// Rotates about the arrow's center from 0 to -180 degrees over 250 ms, and fillAfter
			// keeps the arrow pointing up after the animation ends instead of snapping back.
			flipUpAnimation = new RotateAnimation(0.0F, -180F,
					Animation.RELATIVE_TO_SELF, 0.5F,
					Animation.RELATIVE_TO_SELF, 0.5F);
			flipUpAnimation.setInterpolator(new AccelerateInterpolator());
			flipUpAnimation.setDuration(250L);
			flipUpAnimation.setFillAfter(true);

			// The exact reverse of flipUpAnimation, from -180 back to 0 degrees, also held at its
			// end position.
			flipDownAnimation = new RotateAnimation(-180F, 0.0F,
					Animation.RELATIVE_TO_SELF, 0.5F,
					Animation.RELATIVE_TO_SELF, 0.5F);
			flipDownAnimation.setInterpolator(new AccelerateInterpolator());
			flipDownAnimation.setDuration(250L);
			flipDownAnimation.setFillAfter(true);

		}

		/**
		 * Clearing the animation on GONE drops the held rotation, so the arrow comes back
		 * unrotated the next time it is shown.
		 */
		private void setArrowVisibility(int visibility) {
			arrowView.setVisibility(visibility);
			if (visibility == View.GONE) {
				arrowView.clearAnimation();
			}
		}

		// 0 flips the arrow back down, 1 flips it up
		private void updateArrowAnimation(int state) {
			arrowView.clearAnimation();
			switch (state) {
			case 0:
				arrowView.startAnimation(flipDownAnimation);
				break;
			case 1:
				arrowView.startAnimation(flipUpAnimation);
				break;
			default:
				break;
			}
		}

		private void setProgressVisibility(int visibility) {
			progressBar.setVisibility(visibility);
		}

		private void setTitleVisibility(int visibility) {
			titleText.setVisibility(visibility);
		}

		/**
		 * A null image asks ResourceUtils for the default arrow, and if that also yields null, the
		 * current image is kept rather than cleared.
		 */
		private void setArrowImage(Drawable image) {
			if(image == null) {
				image = ResourceUtils.getPullDownArrowDrawable(getContext());
			}
			if(image != null) {				
				arrowView.setImageDrawable(image);
			}
		}

		private void setShowTime(boolean showTime) {
			// The method acts only on a change, so calling it with the current value does nothing.
			// That is why reset does not refresh the time label; refreshTimeText does that.
			if (this.showTime != showTime) {
				this.showTime = showTime;
				if (this.showTime) {
					String lastUpdatedLabel = (customTimeText != null) ? customTimeText : LocalizedStrings.lastUpdateText + ": " + formatTime(System.currentTimeMillis());
					timeText.setText(lastUpdatedLabel);
					timeText.setVisibility(VISIBLE);
				} else {
					timeText.setVisibility(GONE);
				}
			}
		}

		/**
		 * Updates the label text without touching visibility, and only while the time line is
		 * enabled.
		 */
		private void refreshTimeText() {
			if (showTime) {
				String lastUpdatedLabel = (customTimeText != null) ? customTimeText : LocalizedStrings.lastUpdateText + ": " + formatTime(System.currentTimeMillis());
				timeText.setText(lastUpdatedLabel);
			}
		}
		
		private void showPullText() {
			titleText.setText(pullText);
			titleText.setVisibility(VISIBLE);
		}
		
		private void showReleaseText() {
			titleText.setText(releaseText);
			titleText.setVisibility(VISIBLE);
		}
		
		private void showRefreshingText() {
			titleText.setVisibility(VISIBLE);
			titleText.setText(refreshingText);
		}
		
		// state 1: released far enough to refresh
		public void setState(int state) {
			if(state == 1) {
				setArrowVisibility(VISIBLE);				
				setProgressVisibility(GONE);
				showReleaseText();
				updateArrowAnimation(1);
			} else {
				setArrowVisibility(VISIBLE);
				setProgressVisibility(GONE);
				showPullText();
				updateArrowAnimation(0);				
			}
		}

		/**
		 * Called from showPull, and this is where the last-update time is re-read from the clock.
		 */
		public void showPullState() {
			setArrowVisibility(VISIBLE);
			setProgressVisibility(GONE);
			refreshTimeText();
			showPullText();			
		}

		public void showLoadingState() {
			setArrowVisibility(GONE);
			setProgressVisibility(VISIBLE);
			setTitleVisibility(VISIBLE);
			showRefreshingText();
		}
		
		public void setOffset(int offset) {
		}
		
		/**
		 * Re-enables the time line and the header itself and restores the default arrow image, but
		 * leaves the arrow and spinner visibility as they were.
		 */
		public void reset() {
			setShowTime(true);
			setVisibility(VISIBLE);
			setArrowImage(null);
		}

	}

	

}
