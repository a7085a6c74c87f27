/*
 * Shows a bottom-anchored action sheet dialog with an optional title, a scrollable list of buttons
 * and a cancel button, styled from a SheetTheme and filled from a SheetConfig. Callers set the
 * theme, then pass a config to updateConfig, which fills the title, cancel text and buttons of the
 * private SheetContentLayout; show() then slides the content up. The buttons, the cancel button,
 * the back key, cancel and touches no view consumes all end in dismissWithResult. It slides the
 * content down, dismisses and then calls the subclass's onItemClick with a one-based index. The
 * shared animating flag makes input during either slide be ignored.
 */
package com.uzmap.pkg.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.evdavex.UpdateStrings;
import com.evdavex.util.ImageUtil;
import com.evdavex.util.StringUtils;
import com.uzmap.pkg.device.DeviceUtil;
import com.uzmap.pkg.util.UiThread;
import com.uzmap.pkg.widget2.LayoutUtils;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.external.AnimationEndListener;
import com.uzmap.pkg.uzcore.external.CompatUtil;
import com.uzmap.pkg.uzcore.uzmodule.ModuleArgument;

import java.util.List;

public abstract class ActionSheetDialog extends Dialog implements DialogInterface.OnShowListener {

	/**
	 * Built once in the constructor and kept; updateConfig refills it rather than replacing it.
	 */
	private SheetContentLayout contentView;

	private SheetTheme theme;

	private SheetConfig config;

	/**
	 * True from show() until the slide-in ends, and from the first dismiss request until the
	 * slide-out ends; while set, back and touch input is swallowed.
	 */
	private boolean animating;

	private boolean cancelable = true;

	public ActionSheetDialog(Context cxt) {
		super(cxt, 16974130);
		theme = new SheetTheme();
		config = new SheetConfig();

		// Must run before setContentView in onCreate, which the framework requires for window
		// features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		final Window win = getWindow();
		win.setBackgroundDrawableResource(android.R.color.transparent);
		win.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM);

		if (DeviceUtil.sdkInt >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			win.setDimAmount(0.4f);
		}

		setOnShowListener(this);
		// Outside touches are not left to the default cancel; onTouchEvent handles them, so they
		// run the exit animation and report the cancel index.
		setCanceledOnTouchOutside(false);

		contentView = new SheetContentLayout(cxt);
		setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {

				// Cancels from the framework are turned into the same animated exit as the cancel
				// button.
				dismissWithResult(config.getCancelIndex());
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CompatUtil.enableHardwareAcceleration(getWindow());
		setContentView(contentView, LayoutUtils.createSizedParams(-1, -2));
	}

	public void setTheme(SheetTheme theme) {
		this.theme = theme;
	}

	/**
	 * Takes the dim level from the current theme, so setTheme should be called before this. The
	 * refresh steps skip an empty title or cancel text, so a new config without them keeps the old
	 * text on screen.
	 */
	public void updateConfig(SheetConfig conf) {
		if (null == conf) {
			return;
		}
		applyDimAmount();
		this.config = conf;
		refreshTitle();
		refreshCancelText();
		refreshButtons();
	}

	public void refreshTitle() {
		if (StringUtils.isEmpty(config.title)) {
			return;
		}
		contentView.setTitle(config.title);
	}

	public void refreshCancelText() {
		if (StringUtils.isEmpty(config.cancelTitle)) {
			return;
		}
		contentView.setCancelText(config.cancelTitle);
	}

	public void refreshButtons() {
		if (null == config.buttons) {
			return;
		}
		contentView.refreshButtons();
	}

	public void applyDimAmount() {
		// Only the layer colour's alpha is used; for example alpha 0x66 (102) gives 102 / 255 =
		// 0.4.
		float a = Color.alpha(theme.layerColor) / 255F;
		getWindow().setDimAmount(a);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed on key down so that the dismissal happens once, on key up.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (animating || !cancelable) {
				return true;
			}
			dismissWithResult(config.getCancelIndex());
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Called for touches that no view in the dialog consumes, such as outside the sheet or on
		// the container padding; each one counts as a cancel.
		if (animating || !cancelable) {
			return true;
		}
		dismissWithResult(config.getCancelIndex());

		return true;
	}

	@Override
	public void show() {
		// Set before super.show() so input is blocked from the moment the window appears until
		// onShow's animation ends.
		animating = true;
		super.show();
		if (null == contentView) {
			return;
		}
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM;
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width and only as tall as the sheet.
		lp.width = -1;
		lp.height = -2;
		getWindow().getDecorView().setPadding(0, 0, 0, 0);
		getWindow().setAttributes(lp);
	}

	@Override
	public void onShow(DialogInterface arg0) {
		// Posted so the animation starts after the first layout pass. The content stays INVISIBLE
		// until then, which avoids a frame with the sheet already in place.
		UiThread.post(new Runnable() {

			@Override
			public void run() {
				// Slides from one full parent height below (Y fraction 1) up to its resting
				// position (0).
				Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
						Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
				anim.setAnimationListener(new AnimationEndListener() {

					@Override
					public void onEnd() {
						animating = false;
					}
				});

				anim.setDuration(350);
				contentView.setVisibility(View.VISIBLE);
				contentView.startAnimation(anim);
			}
		});
	}

	private void dismissWithAnimation(final int index) {
		animating = true;

		// The reverse slide, from 0 down to one parent height, so the sheet leaves through the
		// bottom edge.
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
		anim.setAnimationListener(new AnimationEndListener() {
			@Override
			public void onEnd() {
				// Dismisses through Dialog directly once the slide ends, so the window only closes
				// after the sheet is off screen.
				ActionSheetDialog.super.dismiss();
				animating = false;

				// The callback is posted so it runs after the dismissal has finished, not inside
				// the animation callback.
				UiThread.post(new Runnable() {
					@Override
					public void run() {
						onItemClick(ActionSheetDialog.this, index);
					}
				});
			}
		});

		anim.setDuration(200);
		anim.setInterpolator(new DecelerateInterpolator());
		contentView.startAnimation(anim);
	}

	private void dismissWithResult(final int index) {
		// A second request while a slide is running is dropped, so a double tap reports only one
		// result.
		if (animating) {
			return;
		} else {
			animating = true;
			// Indexes passed to onItemClick are one-based. With three buttons and a cancel title,
			// getCancelIndex is 3 and the cancel result is 4, while the first button reports 1.
			dismissWithAnimation(index + 1);
		}
	}

	private void populateButtons(LinearLayout content) {

		// Clears earlier buttons so repeated refreshes do not stack duplicates.
		if (content.getChildCount() > 0) {
			content.removeAllViews();
		}

		List<String> buttons = config.buttons;
		boolean hasDestructiveTitle = config.hasDestructiveTitle();

		if (hasDestructiveTitle && (buttons.isEmpty() || buttons.get(0) != config.destructiveTitle)) {
			// Inserted once at position 0 of the config's own list, so it gets index 0 and counts
			// toward getCancelIndex.
			buttons.add(0, config.destructiveTitle);
		}

		boolean hasTitle = config.hasTitle();

		int size = 0;
		if (null != buttons) {
			size = buttons.size();
		}
		final int lastIndex = size - 1;

		for (int i = 0; i < size; i++) {

			String title = buttons.get(i);
			if (StringUtils.isEmpty(title)) {
				title = "";
			}

			// Picks the rounded corners. The first item gets a rounded top only when there is no
			// title above it, the last gets a rounded bottom, and the rest are square. A lone
			// button with no title takes the top style. With a title and three buttons the styles
			// are MIDDLE, MIDDLE, BOTTOM.
			int buttonStyle = SheetButton.POSITION_MIDDLE;
			if (i == 0 && !hasTitle) {
				buttonStyle = SheetButton.POSITION_TOP;
			} else if (i == lastIndex) {
				buttonStyle = SheetButton.POSITION_BOTTOM;
			}

			// The gaps between buttons let the light grey list background show through as
			// separators.
			int marginTop = (i == 0 && !hasTitle) ? 0 : SheetTheme.itemSpacing;
			final SheetButton button;
			if (i == 0 && hasDestructiveTitle) {
				button = new SheetButton(getContext(), buttonStyle, true);
			} else {
				button = new SheetButton(getContext(), buttonStyle, false);
			}
			// The stored index is read back by the click listener, so each click reports its own
			// position.
			button.setIndex(i);
			button.setLabelText(title);
			applyItemTheme(button, theme);

			LinearLayout.LayoutParams lp = LayoutUtils.createLinearParams(-1, -2);
			lp.topMargin = marginTop;
			button.setLayoutParams(lp);
			content.addView(button);

			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dismissWithResult(button.getIndex());
				}
			});
		}
	}

	private static void applyItemTheme(SheetItemView item, SheetTheme theme) {
		item.setBackgroundColors(theme.fontNormalColor, theme.fontPressColor);
		item.setRoundBackground(theme.itemNormalColor, theme.itemPressColor);
	}

	public abstract void onItemClick(DialogInterface dialog, int index);

	private class SheetContentLayout extends RelativeLayout {

		protected LinearLayout container;

		protected LinearLayout buttonList;

		protected SheetItemView titleView;

		protected CancelButton cancelButton;

		/**
		 * Starts INVISIBLE so nothing shows until onShow's slide-in makes it visible.
		 */
		public SheetContentLayout(Context context) {
			super(context);
			setLayoutParams(LayoutUtils.createMatchParams());
			setVisibility(View.INVISIBLE);
			initViews(context);
		}

		public void setTitle(String title) {
			titleView.setLabelText(title);
			// Colours are applied only the first time the title becomes visible, so later theme
			// changes do not restyle an already shown title.
			if (titleView.getVisibility() != View.VISIBLE) {
				titleView.setLabelColor(theme.titleFontColor);
				titleView.setTopRoundColor(theme.itemNormalColor);
				titleView.setVisibility(View.VISIBLE);
			}
		}

		public void setCancelText(String cancelText) {
			if (StringUtils.isEmpty(cancelText)) {
				// Falls back to the shared default text when given an empty string.
				cancelText = UpdateStrings.cancelButton;
			}
			cancelButton.setLabelText(cancelText);
			applyItemTheme(cancelButton, theme);
		}

		public void refreshButtons() {
			populateButtons(buttonList);
		}

		private void initViews(Context context) {
			container = new LinearLayout(context);
			container.setOrientation(LinearLayout.VERTICAL);
			int padding = SheetTheme.contentPadding;
			container.setPadding(padding, padding, padding, padding);
			RelativeLayout.LayoutParams lp = LayoutUtils.createRelativeParams(-1, -2);
			lp.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
			container.setLayoutParams(lp);
			addView(container);

			titleView = new SheetItemView(context);
			titleView.setVisibility(View.GONE);
			LinearLayout.LayoutParams lp2 = LayoutUtils.createLinearParams(-1, -2);
			titleView.setLayoutParams(lp2);
			container.addView(titleView);

			ScrollView scrollView = new ScrollView(context);
			scrollView.setFadingEdgeLength(1);
			LinearLayout.LayoutParams lp3 = LayoutUtils.createLinearParams(-1, -2);
			// The weight lets the scroll view shrink when the list is taller than the space left,
			// so the cancel button stays in view below it.
			lp3.weight = 1;
			scrollView.setLayoutParams(lp3);
			container.addView(scrollView);

			buttonList = new LinearLayout(context);
			buttonList.setOrientation(LinearLayout.VERTICAL);
			FrameLayout.LayoutParams lp0 = new FrameLayout.LayoutParams(-1, -2);
			// Rounded on all four corners; the buttons cover it except in the gaps left by their
			// top margins.
			Drawable bg = SheetStyles.createBackground(SheetItemView.allRadii, Color.LTGRAY);
			ImageUtil.setBackgroundCompat(buttonList, bg);
			buttonList.setLayoutParams(lp0);
			scrollView.addView(buttonList);

			cancelButton = new CancelButton(context);
			// The cancel button has a fixed 46dp height and is spaced from the list and the bottom
			// edge by the content padding.
			LinearLayout.LayoutParams lp1 = LayoutUtils.createLinearParams(-1, UZCoreUtil.dipToPix(46));
			lp1.topMargin = SheetTheme.contentPadding;
			lp1.bottomMargin = SheetTheme.contentPadding;
			cancelButton.setLayoutParams(lp1);
			applyItemTheme(cancelButton, theme);
			container.addView(cancelButton);

			cancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissWithResult(config.getCancelIndex());
				}
			});
		}
	}

	public static SheetTheme parseTheme(ModuleArgument arg) {
		return SheetStyles.parseTheme(arg);
	}

	public static SheetConfig parseConfig(ModuleArgument arg) {
		return SheetStyles.parseConfig(arg);
	}
}
