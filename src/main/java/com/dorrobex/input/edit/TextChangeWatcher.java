/*
 * Sends each text change in an EditText to a script wrapper as a named event carrying the new
 * value and the view's properties. The script's return value, a string or a map with "value",
 * replaces the field text. An enabled flag mutes the watcher while the text is set from code, here
 * and in InputViewHandler.applyValue, so those writes do not produce events.
 */
package com.dorrobex.input.edit;

import android.text.Editable;
import android.widget.EditText;

import com.dorrobex.core.ui.helper.BaseTextWatcher;

import com.dorrobex.referer.JsonMap;
import com.dorrobex.ui.property.ViewProperties;
import com.dorrobex.script.ScriptObjectWrapper;
import com.dorrobex.ui.component.ViewFactory;
import com.dorrobex.event.CustomEvent;
import com.dorrobex.core.view.component.text.TextStyler;

public class TextChangeWatcher extends BaseTextWatcher {

	private final String eventName;
	private ScriptObjectWrapper listener;
	protected final EditText editText;

	/**
	 * Read once in the constructor, so properties set on the view later are not seen by this
	 * watcher.
	 */
	private final ViewProperties formatter;

	private boolean enabled = true;

	public TextChangeWatcher(EditText input, String eventName,
			ScriptObjectWrapper wrapper) {
		this.editText = input;
		this.eventName = eventName;
		this.listener = wrapper;
		this.formatter = ViewFactory.getViewProps(input);
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (!isActive()) {
			return;
		}
		CustomEvent event = new CustomEvent();
		event.putDetail("value", s.toString());
		if (this.formatter != null) {
			event.setDataset(formatter);
		}
		notifyChange(event);
	}

	public void setActive(boolean active) {
		this.enabled = active;
	}

	public boolean isActive() {
		return this.enabled;
	}

	protected void notifyChange(CustomEvent event) {
		if (listener != null) {
			Object result = listener.invokeRaw(eventName, event);
			// Any result other than a string or a map with a string "value" leaves the text as
			// typed.
			applyValue(editText, result);
		}
	}

	protected void applyValue(EditText input, Object value) {
		String text = null;
		if (value instanceof String) {
			text = (String) value;
		} else if (value instanceof JsonMap) {
			text = ((JsonMap) value).getString("value");
		}

		if (text == null) {
			return;
		}

		// Muting around the write stops the replacement text from triggering afterTextChanged
		// again and calling the script in a loop.
		setActive(false);
		TextStyler.setTextContent(input, text);
		setActive(true);

		// The caret moves to the end only when the field has focus, the same as in
		// InputViewHandler.applyValue.
		if (input.isFocused()) {
			input.setSelection(input.getText().length());
		}
	}

}
