package com.uzmap.pkg.debug;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdavex.util.ImageUtil;
import com.uzmap.pkg.device.DeviceUtil;
import com.uzmap.pkg.widget2.LayoutUtils;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.external.CompatUtil;
import com.uzmap.pkg.uzcore.external.IdGenerator;
import com.uzmap.pkg.uzcore.external.Toaster;

import java.net.URI;

public class DebugConnectDialog extends Dialog {

	/**
	 * Fill colour for the title bar and for the normal state of every button; the next field is
	 * the pressed-state fill.
	 */
	private int bgColor = 0xfff1f1f1;

	private int pressedBgColor = 0xffe6e6e6;

	/**
	 * Built by showConnectPanel. onCreate installs whichever panel is current, so showConnectPanel
	 * must run before the first show.
	 */
	private ConnectPanel connectPanel;

	/**
	 * Created on the first showLoading and reused after that.
	 */
	private LoadingPanel loadingPanel;

	static final int idSeed = IdGenerator.nextId();

	private ConnectListener connectListener;

	/**
	 * Kept as passed in because openScanner needs it as an Activity; getContext() on a themed
	 * Dialog returns a wrapper, not the Activity.
	 */
	Context context;

	public DebugConnectDialog(Context context) {
		super(context, 16973835);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		// A transparent window, top gravity and no dimming make the panel look like a sheet
		// dropped over the visible screen. setDimAmount is called only on API 14 and later, while
		// the dim flag is cleared on every level.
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
		// The -1 and -2 arguments equal Android's MATCH_PARENT and WRAP_CONTENT values.
		setContentView(connectPanel, LayoutUtils.createSizedParams(-1, -2));
	}

	public void setConnectListener(ConnectListener listener) {
		connectListener = listener;
	}

	public void showConnectPanel() {
		// Always builds a fresh panel, so text typed into the old one is lost. The new view
		// replaces the content only when the old panel is already attached; before onCreate has
		// run, onCreate picks up the new panel itself.
		ConnectPanel previousPanel = connectPanel;
		connectPanel = new ConnectPanel(getContext());
		// A hardware layer is used for the slide animations that run on this view.
		CompatUtil.setLayerType(connectPanel, View.LAYER_TYPE_HARDWARE);
		if (previousPanel != null && previousPanel.getParent() != null) {
			setContentView(connectPanel, LayoutUtils.createSizedParams(-1, -2));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// back is handled on key up
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consuming BACK on key down leaves the decision to onKeyUp, where a running animation
			// can swallow it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While a slide runs, the key is dropped, so a second slide-out cannot start on top of
			// the first.
			if (connectPanel != null && connectPanel.isAnimating()) {
				return true;
			}
			dismissConnectPanel();
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void show() {
		// The first super.show runs onCreate, which needs connectPanel. With no panel, nothing is
		// filled or animated.
		super.show();
		if (connectPanel == null) {
			return;
		}
		// The stored address overwrites the fields on every show, before the slide-in starts.
		fillAddressFromPrefs();
		connectPanel.animateIn();
	}

	/**
	 * One overlay is reused. Making it clickable lets it take touches, so the inputs below cannot
	 * be used while it is up.
	 */
	public void showLoading(String message) {
		if (loadingPanel == null) {
			loadingPanel = new LoadingPanel(getContext(), null);
		}
		loadingPanel.setTouchable(true);
		loadingPanel.setMessage(message);
		loadingPanel.showOverContent();
	}

	public void hideLoading() {
		if (loadingPanel != null) {
			loadingPanel.hide();
		}
	}

	public void dismissConnectPanel() {
		if (connectPanel == null) {
			return;
		}
		connectPanel.animateOut();
	}

	/**
	 * Puts the values into the fields, then runs the same checks and callback as the connect
	 * button. connectPanel must already exist.
	 */
	public void fillAddress(String ip, String port) {
		connectPanel.setIp(ip);
		connectPanel.setPort(port);
		connect(ip, port);
	}

	public void connect(String ip, String port) {
		if (!DebugUtils.isIpAddress(ip)) {
			Toaster.showMessage("请输入正确的IP地址");
			return;
		}
		if (!DebugUtils.isNumeric(port)) {
			Toaster.showMessage("请输入正确的端口号");
			return;
		}
		String tcpAddress = "ws://" + ip + ":" + port;
		if (connectListener != null) {
			connectListener.onAddressSelected(tcpAddress);
		}
	}

	private void fillAddressFromPrefs() {
		String tcpAddress = DebugPrefs.getInstance(getContext()).getTcpAddress();
		if (DebugUtils.isEmpty(tcpAddress)) {
			return;
		}
		URI tr = URI.create(tcpAddress);
		connectPanel.setIp(tr.getHost());
		connectPanel.setPort(tr.getPort() + "");
	}

	private void openScanner() {
		// The cast requires the dialog to have been built with an Activity context. The scan
		// helper is also given this dialog.
		QrScanHelper.startScan((Activity) context, this);
	}

	/**
	 * The input sheet: a white column holding a title, a hint, the IP and port fields, a row with
	 * cancel and connect buttons, and a full-width scan button. It runs its own slide-in and
	 * slide-out animations.
	 */
	private class ConnectPanel extends RelativeLayout {

		public TextView titleView;

		public TextView hintView;

		public EditText ipInput;

		public EditText portInput;

		/**
		 * True from the start of either slide until that slide's end callback; onKeyUp reads it
		 * through isAnimating.
		 */
		public boolean animating;

		public boolean isAnimating() {
			return animating;
		}

		public void animateIn() {
			animating = true;
			// Y moves from -1 to 0 parent heights: the panel starts fully above its parent and
			// drops into place over 250 ms.
			TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT,
					0, Animation.RELATIVE_TO_PARENT, -1f, Animation.RELATIVE_TO_PARENT, 0);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					animating = false;
				}
			});
			anim.setDuration(250);
			startAnimation(anim);
		}

		public void animateOut() {
			animating = true;
			// Y moves from 0 to -1 parent heights in 150 ms, decelerating, so the exit is quicker
			// than the entry.
			TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT,
					0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -1f);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					// The loading overlay and keyboard are cleared before dismiss so neither is
					// left after the dialog goes. animating is reset last, once the dialog is
					// gone.
					hideLoading();
					UZCoreUtil.hideSoftKeyboard(getContext(), connectPanel);
					DebugConnectDialog.this.dismiss();
					animating = false;
				}
			});
			anim.setDuration(150);
			anim.setInterpolator(new DecelerateInterpolator());
			startAnimation(anim);
		}

		public ConnectPanel(Context context) {
			super(context);
			buildLayout(context);
		}

		public void setIp(String ip) {
			ipInput.setText(ip);
		}

		public void setPort(String port) {
			portInput.setText(port);
		}

		/**
		 * Pixel sizes come from UZCoreUtil.dipToPix, except the button row's bottom margin of 10,
		 * which is in raw pixels.
		 */
		private void buildLayout(Context context) {
			LinearLayout mainContainer = new LinearLayout(context);
			mainContainer.setOrientation(LinearLayout.VERTICAL);
			mainContainer.setBackgroundColor(0xffffffff);
			RelativeLayout.LayoutParams mainContainerParams = LayoutUtils.createRelativeParams(-1, -2);
			// -1 is RelativeLayout.TRUE, which pins the column to the top of the panel.
			mainContainerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			mainContainer.setLayoutParams(mainContainerParams);
			addView(mainContainer);

			titleView = new TextView(context);
			titleView.setTextSize(18f);
			int padding = UZCoreUtil.dipToPix(5);
			titleView.setPadding(padding, padding, padding, padding);
			titleView.setText("WiFi真机同步配置");
			titleView.setTextColor(0xff000000);
			titleView.setBackgroundColor(bgColor);
			titleView.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams titleParams = LayoutUtils.createLinearParams(-1, -2);
			titleView.setLayoutParams(titleParams);
			mainContainer.addView(titleView);

			hintView = new TextView(context);
			hintView.setTextSize(15f);
			hintView.setText("请在此配置从Studio中获取的IP地址和端口\n配置成功后，可在Studio中通过WiFi进行真机同步和真机实时预览");
			padding = UZCoreUtil.dipToPix(10);
			hintView.setPadding(padding, padding, padding, padding);
			hintView.setTextColor(0xffff0000);
			mainContainer.addView(hintView);

			ipInput = new EditText(context);
			ipInput.setTextSize(18f);
			ipInput.setHint("请输入开发工具中展示的IP地址");
			padding = UZCoreUtil.dipToPix(3);
			ipInput.setPadding(padding, padding, padding, padding);
			ipInput.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			ipInput.setTextColor(0xff0000ff);
			LinearLayout.LayoutParams inputParams = LayoutUtils.createLinearParams(-1, -2);
			padding = UZCoreUtil.dipToPix(10);
			inputParams.leftMargin = padding;
			inputParams.rightMargin = padding;
			ipInput.setLayoutParams(inputParams);
			mainContainer.addView(ipInput);

			portInput = new EditText(context);
			// The port field opens a numeric keyboard. The IP field accepts any text, which
			// connect later checks.
			portInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			portInput.setTextSize(18f);
			portInput.setHint("请输入开发工具中展示的端口");
			padding = UZCoreUtil.dipToPix(3);
			portInput.setPadding(padding, padding, padding, padding);
			portInput.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			portInput.setTextColor(0xff0000ff);
			inputParams = LayoutUtils.createLinearParams(-1, -2);
			padding = UZCoreUtil.dipToPix(10);
			inputParams.leftMargin = padding;
			inputParams.rightMargin = padding;
			portInput.setLayoutParams(inputParams);
			mainContainer.addView(portInput);

			LinearLayout buttonPanel = new LinearLayout(context);
			buttonPanel.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams layoutParams = LayoutUtils.createLinearParams(-1, -2);
			layoutParams.bottomMargin = 10;
			buttonPanel.setLayoutParams(layoutParams);
			mainContainer.addView(buttonPanel);

			TextView closeBtn = new TextView(context);
			closeBtn.setTextSize(18f);
			closeBtn.setText("取消");
			padding = UZCoreUtil.dipToPix(10);
			closeBtn.setPadding(padding, padding, padding, padding);
			closeBtn.setGravity(Gravity.CENTER);
			closeBtn.setTextColor(0xff0000ff);
			padding = UZCoreUtil.dipToPix(5);
			// Zero width with weight 1 on both cancel and connect splits the row evenly between
			// them.
			layoutParams = LayoutUtils.createLinearParams(0, -2);
			layoutParams.weight = 1;
			layoutParams.setMargins(padding, padding, padding, padding);
			closeBtn.setLayoutParams(layoutParams);
			closeBtn.setBackgroundDrawable(createButtonBackground());
			buttonPanel.addView(closeBtn);
			closeBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Unlike the back key, this button starts the slide-out without checking
					// animating.
					animateOut();
				}
			});

			TextView connectBtn = new TextView(context);
			connectBtn.setTextSize(18f);
			connectBtn.setText("连接");
			padding = UZCoreUtil.dipToPix(10);
			connectBtn.setPadding(padding, padding, padding, padding);
			connectBtn.setGravity(Gravity.CENTER);
			connectBtn.setTextColor(0xff0000ff);
			layoutParams = LayoutUtils.createLinearParams(0, -2);
			layoutParams.weight = 1;
			padding = UZCoreUtil.dipToPix(5);
			layoutParams.setMargins(padding, padding, padding, padding);
			connectBtn.setLayoutParams(layoutParams);
			connectBtn.setBackgroundDrawable(createButtonBackground());
			buttonPanel.addView(connectBtn);
			connectBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Reads the field text at click time, so edits made after fillAddressFromPrefs
					// are what gets checked.
					connect(ipInput.getText().toString(), portInput.getText().toString());
				}
			});

			TextView scanBtn = new TextView(context);
			scanBtn.setTextSize(18f);
			scanBtn.setText("扫一扫");
			padding = UZCoreUtil.dipToPix(10);
			scanBtn.setPadding(padding, padding, padding, padding);
			scanBtn.setGravity(Gravity.CENTER);
			scanBtn.setTextColor(0xff0000ff);
			// The scan button sits outside the button row, at full width and with no top margin.
			layoutParams = LayoutUtils.createLinearParams(-1, -2);
			padding = UZCoreUtil.dipToPix(5);
			layoutParams.setMargins(padding, 0, padding, padding);
			scanBtn.setLayoutParams(layoutParams);
			scanBtn.setBackgroundDrawable(createButtonBackground());
			mainContainer.addView(scanBtn);
			scanBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					openScanner();
				}
			});
		}

		/**
		 * Four equal colours give a flat fill. The pressed entry is added first because
		 * StateListDrawable uses the first matching state set and the empty set matches every
		 * state; in the other order the pressed colour would never show. Each call builds new
		 * drawables for its own button.
		 */
		private StateListDrawable createButtonBackground() {
			int[] colors = new int[] { bgColor, bgColor, bgColor, bgColor };
			int[] pressedColors = new int[] { pressedBgColor, pressedBgColor, pressedBgColor, pressedBgColor };

			GradientDrawable normalButtonBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
			GradientDrawable pressedButtonBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, pressedColors);

			StateListDrawable stateBg = new StateListDrawable();
			stateBg.addState(new int[] { android.R.attr.state_pressed }, pressedButtonBg);
			stateBg.addState(new int[] {}, normalButtonBg);

			return stateBg;
		}

	}

	public interface ConnectListener {

		void onAddressSelected(String address);
	}

	/**
	 * A full-screen overlay centred on an 80 dp dark, translucent, rounded box that holds a
	 * spinner above a one-line message.
	 */
	class LoadingPanel extends RelativeLayout {

		private TextView messageView;

		private ProgressBar spinner;

		private LinearLayout container;

		public LoadingPanel(Context context, Object tag) {
			super(context);
			container = new LinearLayout(context);
			container.setOrientation(LinearLayout.VERTICAL);
			int size = UZCoreUtil.dipToPix(80);
			RelativeLayout.LayoutParams containerParams = LayoutUtils.createRelativeParams(size, size);
			containerParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			container.setLayoutParams(containerParams);
			addView(container);

			// Two equal colours give a solid translucent fill; the 10f corner radius is in pixels.
			GradientDrawable contentBgDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
					new int[] { 0xb4000000, 0xb4000000 });
			contentBgDrawable.setCornerRadius(10f);
			ImageUtil.setBackgroundCompat(container, contentBgDrawable);
			int padding = UZCoreUtil.dipToPix(5);
			container.setPadding(padding, padding, padding, padding);

			spinner = new ProgressBar(context);
			spinner.setIndeterminate(true);
			int sizePix = UZCoreUtil.dipToPix(25);
			LinearLayout.LayoutParams busyParams = LayoutUtils.createLinearParams(sizePix, sizePix);
			busyParams.gravity = Gravity.CENTER;
			busyParams.bottomMargin = UZCoreUtil.dipToPix(5);
			spinner.setLayoutParams(busyParams);
			spinner.setMinimumHeight(10);
			container.addView(spinner);

			messageView = new TextView(context);
			LinearLayout.LayoutParams contentParams = LayoutUtils.createLinearParams(-1, -2);
			contentParams.topMargin = UZCoreUtil.dipToPix(5);
			messageView.setLayoutParams(contentParams);
			messageView.setTextColor(Color.WHITE);
			messageView.setTextSize(14);
			messageView.setGravity(Gravity.CENTER);
			messageView.setSingleLine(true);
			messageView.setEllipsize(TextUtils.TruncateAt.END);
			container.addView(messageView);
		}

		/**
		 * A null or empty message hides the text (GONE), leaving the spinner alone in the box.
		 * Otherwise the text is shown on one line, cut with an ellipsis at the end.
		 */
		public void setMessage(String message) {
			if (!DebugUtils.isEmpty(message)) {
				messageView.setText(message);
				if (!messageView.isShown()) {
					messageView.setVisibility(View.VISIBLE);
				}
			} else {
				messageView.setVisibility(View.GONE);
			}
		}

		public void setTouchable(boolean allow) {
			if (allow) {
				setClickable(true);
			} else {
				setClickable(false);
			}
		}

		/**
		 * addContentView belongs to the outer dialog and lays the overlay full size over the
		 * panel. When already attached, the overlay is only raised, so repeated showLoading calls
		 * never add it twice.
		 */
		public void showOverContent() {
			if (getParent() != null) {
				bringToFront();
				return;
			}
			setVisibility(View.VISIBLE);
			addContentView(this, LayoutUtils.createSizedParams(-1, -1));
		}

		public void hide() {
			// Does nothing if the overlay was never shown or has already been removed.
			if (getParent() == null) {
				return;
			}

			// The overlay is removed only while it is actually on screen. If it is attached but
			// not shown, it stays in its parent, and a later showOverContent just brings it to front.
			if (isShown()) {
				setVisibility(View.INVISIBLE);
				ViewGroup vg = (ViewGroup) getParent();
				if (vg != null) {
					vg.removeView(LoadingPanel.this);
				}
			}
		}

	}
}
