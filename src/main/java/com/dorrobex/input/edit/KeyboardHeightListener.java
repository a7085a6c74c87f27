/*
 * Forwards keyboard height changes from KeyboardAdjuster to a script wrapper as a
 * "keyboardheightchange" event. InputComponent creates one per field when the event is subscribed
 * and unregisters it on detach, replacement or destroy.
 */
package com.dorrobex.input.edit;

import android.view.View;
import android.widget.EditText;

import com.dorrobex.script.ScriptObjectWrapper;
import com.dorrobex.a.style.StyleManager;
import com.dorrobex.event.CustomEvent;
import com.evdavex.app.util.KeyboardAdjuster;

class KeyboardHeightListener implements KeyboardAdjuster.KeyboardListener {

	protected final EditText editText;
	private ScriptObjectWrapper listener;

	public KeyboardHeightListener(EditText input, ScriptObjectWrapper wrapper) {
		this.editText = input;
		this.listener = wrapper;
	}

	@Override
	public void onKeyboardHeightChanged(View view, int height) {
		// KeyboardAdjuster can report any view, so only changes for the field this listener was
		// built for are forwarded. The height is converted with StyleManager.toDip, and the
		// duration is always 350.
		if (listener == null || view != editText) {
			return;
		}
		CustomEvent event = new CustomEvent();
		event.putDetail("height", StyleManager.toDip(height));
		event.putDetail("duration", 350);
		listener.invokeRaw("keyboardheightchange", event);
	}

}
