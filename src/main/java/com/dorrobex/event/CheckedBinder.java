/*
 * Attaches or detaches a script-facing checked-change handler on a compound button, using the
 * CheckedDispatcher that the page's object pool holds under the event source's object id. When the
 * handler is attached, each toggle builds a CustomEvent. Its detail carries the new state under
 * both "checked" and "value", and the view's properties go in as the dataset. The event is sent to
 * the script wrapper under the given event type.
 */
package com.dorrobex.event;

import android.widget.CompoundButton;

import com.dorrobex.ui.property.ViewProperties;
import com.dorrobex.referer.AppContext;
import com.dorrobex.script.ScriptObjectWrapper;
import com.dorrobex.ui.component.ViewFactory;

public class CheckedBinder {
	public static void bindChecked(AppContext page, CompoundButton button, String eventType,
			boolean setOrRemove,
			ScriptObjectWrapper eventSource) {
		CheckedDispatcher dispatcher = page.getObjectPool().peek(eventSource.getObjectId(), CheckedDispatcher.class);
		if (setOrRemove) {
			ViewProperties dataset = ViewFactory.getViewProps(button);
			CheckedChangeListener listener = new CheckedChangeListener(eventType, eventSource, dataset);
			// Only the first binding is kept. If a CheckedChangeListener is already registered,
			// the new one is dropped, so a different eventType or dataset takes effect only after
			// removal.
			if (!dispatcher.contains(CheckedChangeListener.class)) {
				dispatcher.add(listener);
			}
		} else {
			// Removes every listener whose exact class is CheckedChangeListener and leaves other
			// listeners on the dispatcher in place.
			dispatcher.removeAll(CheckedChangeListener.class);
		}
	}

	private static class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		private final String eventType;
		private final ScriptObjectWrapper eventSource;
		private final ViewProperties dataset;

		private CheckedChangeListener(String eventType, ScriptObjectWrapper eventSource, ViewProperties dataset) {
			this.eventType = eventType;
			this.eventSource = eventSource;
			this.dataset = dataset;
		}

		@Override
		public final void onCheckedChanged(CompoundButton buttonView, boolean target) {
			// With no script wrapper there is nowhere to deliver the event, so the toggle is
			// ignored.
			if (eventSource != null) {
				CustomEvent e = new CustomEvent();
				e.putDetail("checked", target);
				e.putDetail("value", target);
				if (dataset != null)
					e.setDataset(dataset);
				eventSource.invokeRaw(eventType, e);
			}
		}
	}
}
