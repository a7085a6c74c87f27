/*
 * An opaque black, clickable frame that consumes every touch reaching it. dismiss notifies the
 * listener once and then clears it, so later calls do nothing.
 */
package com.uzmap.pkg.uzcore.webview;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchBlockingLayout extends FrameLayout {
	public TouchBlockingLayout(Context context) {
		super(context);
		setBackgroundColor(0xff000000);
		setClickable(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	public interface DismissListener {
		void onDismiss();
	}

	private DismissListener listener;

	public void setDismissListener(DismissListener listener) {
		this.listener = listener;
	}

	public void dismiss() {
		if (listener != null) {
			listener.onDismiss();
		}
		listener = null;
	}
}
