/*
 * Shows JavaScript error text in a dialog pinned to the top of the screen, with no dimming; it
 * slides down on show and up on dismiss. Callers must call showError before show, because
 * showError builds the ErrorPanel that onCreate installs and show animates. appendError then adds
 * more lines to that panel. One animating flag, set by both slides and cleared in their end
 * callbacks, makes the back key wait until a slide finishes.
 */
package com.uzmap.pkg.debug;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evdavex.util.StringUtils;
import com.uzmap.pkg.device.DeviceUtil;
import com.uzmap.pkg.widget2.LayoutUtils;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.external.AnimationEndListener;
import com.uzmap.pkg.uzcore.external.CompatUtil;

public class ErrorDialog extends Dialog {

	private ErrorPanel errorPanel;

	private boolean animating;

	private int bgColor = 0xfff1f1f1;

	private int pressedBgColor = 0xffe6e6e6;

	public ErrorDialog(Context context) {
		super(context, 16974130);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL);
		if (DeviceUtil.sdkInt >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			window.setDimAmount(0f);
		}
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CompatUtil.setLayerType(errorPanel, View.LAYER_TYPE_HARDWARE);
		setContentView(errorPanel, LayoutUtils.createSizedParams(-1, -2));
	}

	/**
	 * Always replaces the panel, so text from an earlier showError is lost. Once the dialog has
	 * been created, the new panel is not put on screen, because setContentView runs only in
	 * onCreate.
	 */
	public void showError(Context context, String error) {
		errorPanel = new ErrorPanel(context);
		errorPanel.appendText(error);
	}

	public void appendError(String error) {
		// Null or empty messages are skipped. Other messages need a panel already built by
		// showError.
		if (StringUtils.isEmpty(error)) {
			return;
		}
		errorPanel.appendText(error);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (animating) {
				return true;
			}
			dismissWithAnimation();
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void show() {
		super.show();
		if (errorPanel == null) {
			return;
		}
		// The panel drops from one parent height above into place over 350 ms.
		animating = true;
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, -1f, Animation.RELATIVE_TO_PARENT, 0);
		anim.setAnimationListener(new AnimationEndListener() {

			@Override
			public void onEnd() {
				animating = false;
			}
		});
		anim.setDuration(350);
		errorPanel.startAnimation(anim);
	}

	public void dismissWithAnimation() {
		// The dialog closes only when the upward slide ends, and the back key is ignored until
		// then.
		animating = true;
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -1f);
		anim.setAnimationListener(new AnimationEndListener() {

			@Override
			public void onEnd() {
				// ErrorDialog.super reaches Dialog's own dismiss from inside the anonymous
				// listener.
				ErrorDialog.super.dismiss();
				animating = false;
			}
		});
		anim.setDuration(150);
		anim.setInterpolator(new DecelerateInterpolator());
		errorPanel.startAnimation(anim);
	}

	/**
	 * The pressed state is added first because StateListDrawable picks the first matching entry,
	 * and the empty set matches every state.
	 */
	protected StateListDrawable createButtonBackground() {
		StateListDrawable stateBg = new StateListDrawable();

		int[] colors = new int[] { bgColor, bgColor, bgColor, bgColor };
		int[] pressedColors = new int[] { pressedBgColor, pressedBgColor, pressedBgColor, pressedBgColor };

		GradientDrawable normalButtonBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		GradientDrawable pressedButtonBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, pressedColors);

		stateBg.addState(new int[] { android.R.attr.state_pressed }, pressedButtonBg);
		stateBg.addState(new int[] {}, normalButtonBg);

		return stateBg;
	}

	private class ErrorPanel extends RelativeLayout {

		public ScrollView scrollView;

		public TextView errorText;

		public TextView titleView;

		public TextView closeButton;

		public ErrorPanel(Context context) {
			super(context);
			setLayoutParams(LayoutUtils.createSizedParams(-1, -1));
			buildLayout(context);
		}

		/**
		 * Rebuilds the whole text on each call as old text plus msg plus a newline; "a\n" followed
		 * by msg "b" gives "a\nb\n". The scroll is posted so it runs after the TextView has been
		 * laid out with the new text; scrolling at once could stop short of the last line.
		 */
		public void appendText(String msg) {
			String text = errorText.getText().toString();
			text += msg;
			text += "\n";
			errorText.setText(text);

			post(new Runnable() {
				public void run() {
					scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});
		}

		private void buildLayout(Context context) {
			LinearLayout mainContainer = new LinearLayout(context);
			mainContainer.setOrientation(LinearLayout.VERTICAL);
			mainContainer.setBackgroundColor(0xffffffff);
			RelativeLayout.LayoutParams mainContainerParams = LayoutUtils.createRelativeParams(-1, -2);
			mainContainerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			mainContainer.setLayoutParams(mainContainerParams);
			addView(mainContainer);

			titleView = new TextView(context);
			titleView.setTextSize(18f);
			int padding = UZCoreUtil.dipToPix(5);
			titleView.setPadding(padding, padding, padding, padding);
			titleView.setText("Javascript Error");
			titleView.setTextColor(0xff000000);
			titleView.setBackgroundColor(bgColor);
			titleView.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams titleParams = LayoutUtils.createLinearParams(-1, -2);
			titleView.setLayoutParams(titleParams);
			mainContainer.addView(titleView);

			scrollView = new ScrollView(context);
			// A fixed 200 dp height makes long traces scroll instead of growing the dialog.
			LinearLayout.LayoutParams scrollParams = LayoutUtils.createLinearParams(-1, UZCoreUtil.dipToPix(200));
			scrollView.setLayoutParams(scrollParams);

			errorText = new TextView(context);
			errorText.setTextSize(15f);
			padding = UZCoreUtil.dipToPix(10);
			errorText.setPadding(padding, padding, padding, padding);
			errorText.setTextColor(0xffff0000);
			scrollView.addView(errorText);
			mainContainer.addView(scrollView);

			closeButton = new TextView(context);
			closeButton.setTextSize(18f);
			closeButton.setText("关闭");
			padding = UZCoreUtil.dipToPix(10);
			closeButton.setPadding(padding, padding, padding, padding);
			closeButton.setGravity(Gravity.CENTER);
			closeButton.setTextColor(0xff0000ff);
			LinearLayout.LayoutParams layoutParams = LayoutUtils.createLinearParams(-1, -2);
			closeButton.setLayoutParams(layoutParams);
			closeButton.setBackgroundDrawable(createButtonBackground());
			mainContainer.addView(closeButton);
			closeButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismissWithAnimation();
				}
			});
			
			// A 2 px light-grey line under the close button marks the bottom edge of the sheet.
			ImageView borderView = new ImageView(context);
			borderView.setBackgroundColor(Color.LTGRAY);
			borderView.setLayoutParams(LayoutUtils.createLinearParams(-1, 2));
			mainContainer.addView(borderView);
		}
	}
}
