/*
 * Classifies event-name strings by exact, case-sensitive comparison, and maps a few key codes to
 * their event names.
 */
package com.uzmap.pkg.uzcore;

import android.view.KeyEvent;

public class EventNames {

	public static boolean isNavigationItem(String event) {
		// Null or any string outside these five returns false; isKeyEvent below works the same way
		// for key names.
		if (!"navbackbtn".equals(event) && !"navitembtn".equals(event)
				&& !"tabitembtn".equals(event) && !"tabframe".equals(event) && !"navtitle".equals(event)) {
			return false;
		}
		return true;
	}

	public static boolean isKeyEvent(String event) {
		if (!"keyback".equals(event) && !"keymenu".equals(event)
				&& !"volumedown".equals(event) && !"volumeup".equals(event)) {
			return false;
		}
		return true;
	}

	public static boolean isViewAppear(String event) {
		return "viewappear".equals(event);
	}
	
	public static boolean isFocusChange(String event) {
		return "focuschange".equals(event);
	}
	
	public static boolean isScrollToBottom(String event) {
		return "scrolltobottom".equals(event);
	}

	public static final String keyEventName(int keycode) {
		// Code 1000 maps to "longpress"; any code not listed here gives null.
		String name = null;
		if (keycode == KeyEvent.KEYCODE_BACK) {
			name = "keyback";
		} else if (keycode == KeyEvent.KEYCODE_VOLUME_UP) {
			name = "volumeup";
		} else if (keycode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			name = "volumedown";
		} else if (keycode == KeyEvent.KEYCODE_MENU) {
			name = "keymenu";
		} else if (keycode == 1000) {
			name = "longpress";
		}
		return name;
	}

}
