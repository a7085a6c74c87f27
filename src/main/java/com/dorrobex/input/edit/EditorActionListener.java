/*
 * Turns an editor action from the soft keyboard on an input view into an optional script "confirm"
 * event and decides whether the keyboard closes. onEditorAction first drops the previous, none and
 * unspecified actions, then emits the event, then returns false for next or done actions that the
 * view's own ime options do not carry, so the platform handles them. Other actions are consumed,
 * and the keyboard is hidden unless setHoldKeyboard(true) was called. InputComponent turns
 * emission on or off with setEmitConfirm as script listeners attach or detach.
 */
package com.dorrobex.input.edit;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.dorrobex.referer.AppContext;
import com.dorrobex.ui.property.ViewProperties;
import com.dorrobex.script.ScriptObjectWrapper;
import com.dorrobex.a.style.TextViewStyler;
import com.dorrobex.ui.component.ViewFactory;
import com.dorrobex.event.CustomEvent;

public class EditorActionListener implements TextView.OnEditorActionListener {

	private final AppContext context;
	private boolean emitConfirm;
	private boolean holdKeyboard;

	public EditorActionListener(AppContext context) {
		this.context = context;
	}

	public void setEmitConfirm(boolean emit) {
		this.emitConfirm = emit;
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		int imeOptions = view.getImeOptions();
		if (!isEditorAction(actionId)) {
			return false;
		}
		emitConfirm(view);
		// The check runs after the event is emitted, so a confirm still fires when the action is
		// passed on for default handling.
		if (isNavigationAction(actionId, imeOptions)) {
			return false;
		}
		if (!holdKeyboard) {
			InputViewHandler.hideKeyboard(view);
		}
		return true;
	}

	public void setHoldKeyboard(boolean holdKeyboard) {
		this.holdKeyboard = holdKeyboard;
	}

	boolean isNavigationAction(int actionId, int imeOptions) {
		// Example: with confirm type 0 the options hold no action bits, so a done action (6) gives
		// 0 & 6 != 6 and is passed on; with confirm type done, 6 & 6 == 6 and the action is
		// consumed here.
		if ((actionId == EditorInfo.IME_ACTION_NEXT && (imeOptions & EditorInfo.IME_ACTION_NEXT) != EditorInfo.IME_ACTION_NEXT)
				|| (actionId == EditorInfo.IME_ACTION_DONE && (imeOptions & EditorInfo.IME_ACTION_DONE) != EditorInfo.IME_ACTION_DONE)) {
			return true;
		}
		return false;
	}

	boolean isEditorAction(int actionId) {
		return actionId != EditorInfo.IME_ACTION_PREVIOUS
				&& actionId != EditorInfo.IME_ACTION_NONE
				&& actionId != EditorInfo.IME_ACTION_UNSPECIFIED;
	}

	private boolean emitConfirm(TextView view) {
		// The boolean result only tells whether emission was enabled and a context exists;
		// onEditorAction ignores it, and it is true even when the view has no registered script
		// wrapper.
		if (!emitConfirm || context == null) {
			return false;
		}
		ScriptObjectWrapper emitter = context.getViewRegistry().getLocationOf(
				view);
		if (emitter != null) {
			CustomEvent event = new CustomEvent();
			event.putDetail("value",
					TextViewStyler.getTextOrTag(view));
			ViewProperties fmt = ViewFactory.getViewProps(view);
			if (fmt != null) {
				event.setDataset(fmt);
			}
			emitter.invokeRaw("confirm", event);
		}
		return true;
	}

}
