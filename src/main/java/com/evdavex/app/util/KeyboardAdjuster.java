package com.evdavex.app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.evdavex.content.sensor.ScreenUtils;
import com.evdavex.util.ObjectKeys;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Monitors soft keyboard visibility by tracking layout height changes on the
 * activity's content view, and optionally resizes the content view to make
 * room for the keyboard.
 *
 * Usage:
 * <ol>
 * <li>{@code KeyboardAdjuster.attach(activity)} — begin monitoring the activity with auto-resize enabled
 * <li>{@code KeyboardAdjuster.addListener(context, listener)} — add a keyboard state listener
 * <li>{@code KeyboardAdjuster.removeListener(context, listener)} — remove when done
 * <li>{@code KeyboardAdjuster.detach(activity)} — stop monitoring and clean up
 * </ol>
 *
 */
public class KeyboardAdjuster implements ViewTreeObserver.OnGlobalLayoutListener {

	public interface KeyboardListener {
		/**
		 * Called when the soft keyboard height changes.
		 *
		 * @param focusView the currently focused view
		 * @param height keyboard height in pixels (0 = hidden)
		 */
		void onKeyboardHeightChanged(View focusView, int height);
	}

	private static Hashtable<String, KeyboardAdjuster> instances =
			new Hashtable<String, KeyboardAdjuster>();

	/** Original height of the content view before resize. */
	private int originalHeight;
	/** Layout parameters for the content view. */
	private FrameLayout.LayoutParams contentParams;
	/** The root content view of the activity. */
	private View contentView;
	/** Input method manager for keyboard state queries. */
	private InputMethodManager inputMethodManager;

	/** Registered keyboard state listeners. */
	private List<KeyboardListener> listeners;
	/** Whether auto-resize is enabled. */
	private boolean resizeEnabled;
	/** Last recorded bottom edge of the visible area. */
	private int lastBottom;
	/** Height of the status bar in pixels. */
	private int statusBarHeight;
	/** Last computed keyboard height, used to detect changes. */
	private int keyboardHeight;

	/**
	 * Starts keyboard monitoring for the specified activity with auto-resize
	 * enabled. An existing instance bound to another content view is replaced;
	 * one a listener created for the same content view gets auto-resize too.
	 *
	 * @param activity the activity to monitor
	 */
	public static void attach(Activity activity) {
		String key = keyOf(activity);
		if (instances.containsKey(key)) {
			if (instances.get(key).isAttachedTo(activity)) {
				instances.get(key).resizeEnabled = true;
				return;
			}
			detach(activity);
		}
		KeyboardAdjuster adjuster = createFor(activity);
		if (adjuster == null) {
			return;
		}
		adjuster.resizeEnabled = true;
		instances.put(key, adjuster);
	}

	/**
	 * Stops keyboard monitoring for the specified activity and removes
	 * it from the instance map.
	 *
	 * @param activity the activity to stop monitoring
	 */
	public static void detach(Activity activity) {
		String key = keyOf(activity);
		KeyboardAdjuster adjuster = instances.remove(key);
		if (adjuster != null) {
			adjuster.release();
		}
	}

	/**
	 * Registers a keyboard state listener for the specified context.
	 *
	 * @param context the activity or context to monitor
	 * @param listener the listener to add
	 */
	public static void addListener(Context context, KeyboardListener listener) {
		if (listener == null) {
			return;
		}
		String key = keyOf(context);
		KeyboardAdjuster adjuster = instances.get(key);
		if (adjuster == null) {
			adjuster = createFor(context);
			if (adjuster != null) {
				instances.put(key, adjuster);
			}
		}
		if (adjuster != null) {
			adjuster.listeners.add(listener);
		}
	}

	/**
	 * Unregisters a keyboard state listener from the specified context.
	 *
	 * @param context the activity or context to unmonitor
	 * @param listener the listener to remove
	 */
	public static void removeListener(Context context, KeyboardListener listener) {
		if (listener == null) {
			return;
		}
		String key = keyOf(context);
		KeyboardAdjuster adjuster = instances.get(key);
		if (adjuster != null) {
			adjuster.listeners.remove(listener);
		}
	}

	private KeyboardAdjuster(FrameLayout container) {
		contentView = container.getChildAt(0);
		try {
			contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
			originalHeight = contentParams.height;
			inputMethodManager = SystemServices.getInputMethodManager(contentView.getContext());
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		listeners = new ArrayList<KeyboardListener>();
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	public void onGlobalLayout() {
		updateLayout();
	}

	/**
	 * Factory method — creates a KeyboardAdjuster for the given context.
	 *
	 * @param context the activity to monitor
	 * @return a new KeyboardAdjuster, or null if the content frame is missing or empty
	 */
	private static KeyboardAdjuster createFor(Context context) {
		FrameLayout contentFrame = (FrameLayout) ((Activity) context).findViewById(android.R.id.content);
		if (contentFrame == null || contentFrame.getChildCount() == 0) {
			return null;
		}
		KeyboardAdjuster adjuster = new KeyboardAdjuster(contentFrame);
		adjuster.statusBarHeight = ScreenUtils.getStatusBarHeight(context);
		return adjuster;
	}

	/**
	 * Called on every global layout change. Computes the keyboard height
	 * by comparing the visible bottom edge with the root view height,
	 * and optionally resizes the content view.
	 */
	private void updateLayout() {
		int bottom = getVisibleBottom();
		if (lastBottom == bottom) {
			return;
		}

		View root = contentView.getRootView();
		int totalHeight = root.getHeight();
		int keyboardHeightPx = totalHeight - bottom;

		if (resizeEnabled) {
			if (keyboardHeightPx > (totalHeight / 4)) {
				contentParams.height = totalHeight - keyboardHeightPx;
			} else {
				contentParams.height = originalHeight;
			}
			contentView.requestLayout();
		}

		lastBottom = bottom;
		dispatchKeyboardHeight(keyboardHeightPx);
	}

	/**
	 * @return the bottom edge of the visible display frame in pixels
	 */
	private int getVisibleBottom() {
		Rect frame = new Rect();
		contentView.getWindowVisibleDisplayFrame(frame);
		return frame.bottom;
	}

	public boolean isAttachedTo(Activity activity) {
		FrameLayout contentFrame = (FrameLayout) activity.findViewById(android.R.id.content);

		if (contentFrame != null && contentView == contentFrame.getChildAt(0)) {
			return true;
		}
		return false;
	}

	public void release() {
		listeners = null;
		if (contentView != null) {
			if (resizeEnabled) {
				contentParams.height = originalHeight;
				contentView.requestLayout();
			}
			contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}
	}

	/**
	 * Notifies all registered listeners of a keyboard height change.
	 * The keyboard height is adjusted for the status bar.
	 *
	 * @param rawHeight the raw keyboard height in pixels
	 */
	private void dispatchKeyboardHeight(int rawHeight) {
		int height = rawHeight - statusBarHeight;
		if (height < 0) {
			height = 0;
		}

		// No change since last update
		if (height == keyboardHeight) {
			return;
		}
		keyboardHeight = height;

		View focusView = contentView.findFocus();
		if (focusView == null || !inputMethodManager.isActive(focusView)) {
			return;
		}

		for (KeyboardListener listener : listeners) {
			listener.onKeyboardHeightChanged(focusView, height);
		}
	}

	/**
	 * @param key the object to derive the key from
	 * @return the unique key for the object
	 */
	private static String keyOf(Object key) {
		return ObjectKeys.keyOf(key);
	}
}
