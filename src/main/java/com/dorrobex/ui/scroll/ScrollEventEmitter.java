/*
 * Turns scroll callbacks from ScrollContainer into script events sent through the registry entry
 * of the metrics view. A "scroll" event carries positions in dp for each reported change.
 * "scrolltoupper" and "scrolltolower" are sent when an over-scroll lands near either end. Each
 * kind has its own enable flag, and the two edge events share one 200 ms throttle. The position
 * from the previous edge check is kept so that nearing the lower end counts only after a large
 * step or when landing exactly at the end.
 */
package com.dorrobex.ui.scroll;

import com.dorrobex.referer.AppContext;
import com.dorrobex.patch.ScreenMetrics;
import com.dorrobex.script.ScriptObjectWrapper;
import com.dorrobex.a.style.StyleManager;
import com.dorrobex.event.CustomEvent;

class ScrollEventEmitter {

	private final CustomEvent eventParams = new CustomEvent();

	private ScriptObjectWrapper eventSender;

	private AppContext context;

	private final PullRefreshScrollView metrics;

	private boolean scrollEnabled;

	private boolean scrollToUpperEnabled;

	private boolean scrollToLowerEnabled;

	private int upperThreshold = 0;

	private int lowerThreshold = 0;

	private int scrollX;

	private int scrollY;

	private int lastPosition;

	private long lastEventTime;

	public ScrollEventEmitter(AppContext context, PullRefreshScrollView metrics) {
		super();

		this.context = context;
		this.metrics = metrics;

		// Looked up once; when it is null, every emit method returns early.
		this.eventSender = this.context.getViewRegistry().getLocationOf(this.metrics);
	}

	public void setScrollEnabled(boolean scroll) {
		this.scrollEnabled = scroll;
	}

	public void setScrollToLowerEnabled(boolean scrollToLower) {
		this.scrollToLowerEnabled = scrollToLower;
	}

	public void setScrollToUpperEnabled(boolean scrollToUpper) {
		this.scrollToUpperEnabled = scrollToUpper;
	}

	public void setUpperThreshold(int threshold) {
		this.upperThreshold = threshold;
	}

	public void setLowerThreshold(int threshold) {
		this.lowerThreshold = threshold;
	}

	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		dispatchScroll(l, t);
	}

	public void onScrollEdge(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		// On the axis that metrics reports, a clamp at a positive position means the far end and
		// emits scrolltolower. A position below upperThreshold emits scrolltoupper.
		int scrollPos = metrics.isHorizontal() ? scrollX : scrollY;
		boolean leftOrTopEdge = clampedX;
		if (metrics.isHorizontal()) {
			leftOrTopEdge = clampedX;
		} else {
			leftOrTopEdge = clampedY;
		}
		if (leftOrTopEdge && scrollPos > 0) {
			emitScrollToLower();
			return;
		}
		if (scrollPos < upperThreshold) {
			emitScrollToUpper();
			return;
		}
		// Otherwise, a lower event needs the viewport's far edge within lowerThreshold of
		// viewportSize, plus either a step larger than ScreenMetrics.defaultFontSize since the
		// last check or the edge landing exactly on viewportSize. Example: size 2000, threshold
		// 50, length 800 and position 1170 give an edge at 1970, which is past 1950.
		int viewportSize = metrics.getViewportSize();
		int lowerViewportSize = viewportSize - this.lowerThreshold;
		int viewportRight = scrollPos + metrics.getViewportLength();
		boolean notDrag = false;
		int offset = scrollPos - lastPosition;
		if (offset > ScreenMetrics.defaultFontSize) {
			notDrag = true;
		}
		if (viewportRight == viewportSize) {
			notDrag = true;
		}
		// Updated only by calls that get this far.
		lastPosition = scrollPos;
		if (viewportRight<lowerViewportSize) {
			return;
		}
		if (!notDrag) {
			return;
		}
		// at bottom
		emitScrollToLower();
	}

	private void emitScrollToLower() {
		if (!scrollToLowerEnabled || this.eventSender == null) {
			return;
		}
		// at most one event per 200 ms
		if (!shouldEmit()) {
			return;
		}
		this.eventSender.invokeRaw("scrolltolower", null);
	}

	private void emitScrollToUpper() {
		if (!scrollToUpperEnabled || this.eventSender == null) {
			return;
		}
		// at most one event per 200 ms
		if (!shouldEmit()) {
			return;
		}
		this.eventSender.invokeRaw("scrolltoupper", null);
	}

	private boolean shouldEmit() {
		long currentTime = System.currentTimeMillis();
		// The timestamp is refreshed on every check, including a refused one, so calls less than
		// 200 ms apart keep being refused.
		boolean result = (currentTime - lastEventTime) > 200;
		lastEventTime = currentTime;
		return result;
	}

	public final void dispatchScroll(int left, int top) {
		// Recorded even when scroll events are turned off.
		this.scrollX = left;
		this.scrollY = top;

		if (!this.scrollEnabled || this.eventSender == null) {
			return;
		}

		// Pixels are converted to dp. deltaX and deltaY are always 0, and the same CustomEvent
		// instance is refilled for every event.
		int x = StyleManager.toDip(left);
		int y = StyleManager.toDip(top);

		this.eventParams.putDetail("scrollLeft", x);
		this.eventParams.putDetail("scrollTop", y);
		this.eventParams.putDetail("x", x);
		this.eventParams.putDetail("y", y);
		this.eventParams.putDetail("deltaX", 0);
		this.eventParams.putDetail("deltaY", 0);

		int mHeight = StyleManager.toDip(this.metrics.getContentLength());
		int mWidth = StyleManager.toDip(this.metrics.getScrollRangeLength());

		this.eventParams.putDetail("scrollHeight", mHeight);
		this.eventParams.putDetail("scrollWidth", mWidth);

		this.eventSender.invokeRaw("scroll", this.eventParams);
	}

}
