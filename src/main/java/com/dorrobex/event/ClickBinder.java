/*
 * Installs or removes a click handler that forwards taps to a script object as a CustomEvent. The
 * listener is also a TouchHandler: once added to the tracker, its onTouch records the raw screen
 * position of each ACTION_DOWN. onClick then reports that position, converted by PointConverter,
 * as detail x and y, along with the view's dataset and, when known, its index.
 */
package com.dorrobex.event;

import android.view.MotionEvent;
import android.view.View;

import com.dorrobex.ui.property.ViewProperties;
import com.dorrobex.script.ScriptObjectWrapper;
import com.dorrobex.ui.component.ViewFactory;

public class ClickBinder {
	public static void bindClick(View view, String eventType, boolean setOrRemove,
			ScriptObjectWrapper eventSource, TouchListener tracker) {
		if (setOrRemove) {
			ViewProperties dataset = ViewFactory.getViewProps(view);
			ClickListener listener = new ClickListener(eventType, eventSource, dataset);
			view.setOnClickListener(listener);
			// At most one ClickListener is kept in the tracker, and the newest one replaces any earlier one.
			if (tracker != null) {
				tracker.removeAll(ClickListener.class);
				tracker.add(listener);
			}
		} else {
			// Clearing the click listener and purging the tracker together keeps both
			// registrations in step.
			view.setOnClickListener(null);
			if (tracker != null) {
				tracker.removeAll(ClickListener.class);
			}
		}
	}

	private static class ClickListener implements View.OnClickListener, TouchHandler {
		private final String eventType;
		private final ScriptObjectWrapper eventSource;
		private final ViewProperties dataset;
		/**
		 * Both entries start at 0, so a click with no prior recorded down event, for example when
		 * no tracker was given, reports x and y derived from 0.
		 */
		private float[] touchPoint = new float[2];

		private ClickListener(String eventType, ScriptObjectWrapper eventSource, ViewProperties dataset) {
			this.eventType = eventType;
			this.eventSource = eventSource;
			this.dataset = dataset;
		}

		@Override
		public void onClick(View v) {
			if (eventSource != null) {
				CustomEvent e = new CustomEvent();
				e.setDataset(dataset);
				Integer index = ViewFactory.getViewIndex(v);
				// The index is a top-level event field, not a detail entry, and it is omitted when
				// the view has no index.
				if (index != null)
					e.putField("index", index);
				double x = PointConverter.toDouble(touchPoint[0]);
				double y = PointConverter.toDouble(touchPoint[1]);
				e.putDetail("x", x);
				e.putDetail("y", y);
				eventSource.invokeRaw(eventType, e);
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
				// 记录触摸点
				touchPoint[0] = event.getRawX();
				touchPoint[1] = event.getRawY();
			}
			// Returns false so the touch is not reported as consumed.
			return false;
		}

		@Override
		public void reset() {

		}
	}
}
