/*
 * Holds a view's saved bounds under a key and moves D-pad focus among UZWebView views.
 * findNextFocus first asks the platform for the next view in the pressed direction. If that is not
 * a UZWebView, it falls back to the last focused view or to a search from last's stored
 * FocusBounds.
 */
package com.uzmap.pkg.uzcore.webview;

import android.graphics.Rect;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.uzmap.pkg.uzcore.UZWebView;

public class FocusBounds {
	public String key;

	/**
	 * These are the edges of the stored rectangle; findNextFocus rebuilds a Rect from them in
	 * left, top, right, bottom order.
	 */
	public int left;

	public int top;

	public int right;

	public int bottom;

	public FocusBounds(String key) {
		this.key = key;
	}

	/**
	 * Moves D-pad focus between UZWebView views. Returns null when last is null. A UZWebView found
	 * by the platform search from current wins. Otherwise focus returns to last, or, when current
	 * is last, a search starts from last's stored bounds.
	 */
	public static UZWebView findNextFocus(UZWebView current, UZWebView last,
			ViewGroup root, int key) {
		if (last == null) {
			return null;
		}
		int dir = -1;
		// lower is true when last lies further in the pressed direction than current. For DOWN
		// with current's bottom at 300 and last's at 500, 300 < 500 gives true. Any other key
		// leaves dir at -1 and lower false.
		boolean lower = false;
		switch (key) {
		case KeyEvent.KEYCODE_DPAD_DOWN:
			dir = View.FOCUS_DOWN;
			lower = current.toPixels(Gravity.BOTTOM) < last
					.toPixels(Gravity.BOTTOM);
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			dir = View.FOCUS_UP;
			lower = current.toPixels(Gravity.TOP) > last
					.toPixels(Gravity.TOP);
			break;

		case KeyEvent.KEYCODE_DPAD_LEFT:
			dir = View.FOCUS_LEFT;
			lower = current.toPixels(Gravity.LEFT) > last
					.toPixels(Gravity.LEFT);
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			dir = View.FOCUS_RIGHT;
			lower = current.toPixels(Gravity.RIGHT) < last
					.toPixels(Gravity.RIGHT);
			break;
		default:
			break;
		}
		View next = root.focusSearch((View) current, dir);
		if (next != null && next instanceof UZWebView) {
			((UZWebView) next).requestFocus();
			return (UZWebView) next;
		}
		UZWebView found = null;
		if (last != current) {
			if (lower) {
				last.requestFocus();
				found = last;
			}
		} else {
			FocusBounds fb = last.getLayoutInfo();
			if (fb != null) {
				Rect tr = new Rect(fb.left, fb.top, fb.right, fb.bottom);
				next = FocusFinder.getInstance().findNextFocusFromRect(root,
						tr, dir);
				if (next != null && next instanceof UZWebView) {
					((UZWebView) next).requestFocus();
					found = (UZWebView) next;
				}
			}
		}
		return found;
	}

}
