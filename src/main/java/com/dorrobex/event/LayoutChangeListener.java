/*
 * Reports view geometry changes to scripts as "resize" events. When a layout pass moves any edge,
 * a one-shot pre-draw listener is queued. Just before the next draw, it removes itself and sends
 * left, top, width and height, converted to dip, to the view's registered script wrapper.
 */
package com.dorrobex.event;

import android.view.View;
import android.view.ViewTreeObserver;

import com.dorrobex.referer.AppContext;
import com.dorrobex.script.ScriptObjectWrapper;
import com.dorrobex.a.style.StyleManager;

public class LayoutChangeListener implements View.OnLayoutChangeListener {
	private final AppContext page;

	public LayoutChangeListener(AppContext page) {
		this.page = page;
	}

	@Override
	public void onLayoutChange(final View view, final int left, final int top, final int right, final int bottom,
			int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// If all four edges are unchanged, nothing is sent.
		if (left != oldLeft || top != oldTop || right != oldRight
				|| bottom != oldBottom) {
			ViewTreeObserver observer = view.getViewTreeObserver();
			observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
					// The observer is fetched again and checked with isAlive because one obtained
					// earlier can stop being alive; removal is skipped on a dead observer.
					if (viewTreeObserver.isAlive())
						viewTreeObserver.removeOnPreDrawListener(this);

					dispatchResize(view, left, top, right, bottom);
					// Returning true lets the pending draw go ahead.
					return true;
				}
			});
		}
	}

	private void dispatchResize(View view, float left, float top, float right, float bottom) {
		ScriptObjectWrapper wrapper = page.getViewRegistry().getLocationOf(view);
		if (wrapper != null) {
			float dipLeft = StyleManager.toDip(left);
			float dipTop = StyleManager.toDip(top);
			// Width and height come from edge differences; for example, left 10 and right 110 give
			// 100 pixels before conversion to dip.
			float dipWidth = StyleManager.toDip(right - left);
			float dipHeight = StyleManager.toDip(bottom - top);

			CustomEvent e = new CustomEvent();
			e.putDetail("left", dipLeft);
			e.putDetail("top", dipTop);
			e.putDetail("width", dipWidth);
			e.putDetail("height", dipHeight);
			wrapper.invokeRaw("resize", e);
		}
	}
}
