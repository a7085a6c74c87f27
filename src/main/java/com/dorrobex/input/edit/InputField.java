/*
 * Single-line EditText used by the input component, holding the per-view state the handler and
 * listeners need. It keeps at most one tracked text watcher, editor action listener and keyboard
 * listener, so the component can find and replace them later. Confirm type and custom input type
 * are recorded here, because onCreateInputConnection and the handler's getters read them back. The
 * constructor runs init, which sets the default look, a single line, confirm type 0 and a plain
 * text input type with no suggestions.
 */
package com.dorrobex.input.edit;

import android.graphics.Rect;
import android.text.InputType;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.dorrobex.referer.AppContext;
import com.dorrobex.a.style.TextViewStyler;
import com.dorrobex.ui.component.ViewFactory;
import com.dorrobex.core.ui.event.FocusAware;
import com.dorrobex.event.SliderValue;
import com.dorrobex.core.ui.helper.EditViewHelper;
import com.dorrobex.ui.lookup.Checkable;
import com.dorrobex.ui.lookup.Resettable;

public class InputField extends EditText
		implements Checkable, Resettable, FocusAware {

	private TextChangeWatcher textWatcher;
	private EditorActionListener editorActionListener;
	private KeyboardHeightListener keyboardListener;
	private FocusState focusState;
	private boolean holdKeyboard;
	private boolean autoFocus;
	/**
	 * Null until applyInputType is called; after that it holds the full input type last set
	 * through that method, not only the keyboard bits.
	 */
	private Integer inputType = null;
	/**
	 * The action value last passed to setConfirmType; 0 means none, and then
	 * onCreateInputConnection leaves the editor options unchanged.
	 */
	private int imeFlags;

	public InputField(AppContext context) {
		super(context.getContext());
		init(context);
	}

	public void setTextWatcher(TextChangeWatcher watcher) {
		super.addTextChangedListener(watcher);
		textWatcher = watcher;
	}

	public void removeTextWatcher(TextChangeWatcher watcher) {
		super.removeTextChangedListener(watcher);
		if (watcher == textWatcher) {
			textWatcher = null;
		}
	}

	public TextChangeWatcher getTextWatcher() {
		return this.textWatcher;
	}

	public void setKeyboardListener(KeyboardHeightListener listener) {
		this.keyboardListener = listener;
	}

	public void removeKeyboardListener(KeyboardHeightListener listener) {
		if (listener == keyboardListener) {
			keyboardListener = null;
		}
	}

	public KeyboardHeightListener getKeyboardListener() {
		return keyboardListener;
	}

	public void setEditorActionListener(EditorActionListener listener) {
		editorActionListener = listener;
		super.setOnEditorActionListener(listener);
	}

	public EditorActionListener getEditorActionListener() {
		return editorActionListener;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// Putting the caret at the end on focus gain only when it sits at position 0, so a
		// selection the user or script made elsewhere is kept.
		if (focused && getSelectionEnd() == 0) {
			setSelection(getText().length());
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoFocus) {
			// Posted so the focus request and keyboard show run after attachment has finished, not
			// during it.
			post(new Runnable() {
				@Override
				public void run() {
					InputViewHandler.setFocusState(InputField.this, true);
				}
			});
		}
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		InputConnection ic = super.onCreateInputConnection(outAttrs);

		// Replace the default editor action with the configured one and allow the enter action
		if (imeFlags != 0) {
			// The low byte of imeOptions holds the action. Example: with imeFlags 4 and options
			// whose low byte is 4, 4 & 4 != 0, so XOR removes the action bits, then 0x10000000 and
			// the configured value are ORed back in. If imeFlags shares no bits with the current
			// action, only the step below runs.
			int imeActions = outAttrs.imeOptions & 0x000000ff;
			if ((imeFlags & imeActions) != 0) {
				outAttrs.imeOptions ^= imeActions;
				outAttrs.imeOptions |= 0x10000000 | imeFlags;
			}
			if ((outAttrs.imeOptions & 0x40000000) != 0)
				outAttrs.imeOptions &= ~0x40000000;
		}
		return ic;
	}

	/**
	 * Only stores the value; closing the keyboard on confirm is governed by
	 * setHoldKeyboardOnConfirm, which sets the flag on the editor action listener.
	 */
	public boolean isHoldKeyboard() {
		return holdKeyboard;
	}

	public void setHoldKeyboard(boolean value) {
		holdKeyboard = value;
	}

	public FocusState getFocusState() {
		return focusState;
	}

	@Override
	public void setFocusState(FocusState focusState) {
		this.focusState = focusState;
	}

	protected void init(AppContext context) {
		TextViewStyler.setSmallStyle(this);
		setPadding(0, 0, 0, 0);
		EditViewHelper.resetStyle(this);
		setEditorActionListener(new EditorActionListener(context));
		setSingleLine(true);
		setGravity(Gravity.CENTER_VERTICAL);
		setConfirmType(0);
		setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
	}

	public void setHoldKeyboardOnConfirm(boolean holdOnConfirm) {
		if (editorActionListener != null) {
			editorActionListener.setHoldKeyboard(holdOnConfirm);
		}
	}

	public void setAdjustPosition(boolean adjust) {

	}

	public void setAutoFocus(boolean enabled) {
		this.autoFocus = enabled;
	}

	public void applyInputType(int type) {
		this.inputType = type;
		super.setInputType(type);
	}

	public void setConfirmType(int type) {
		this.imeFlags = type;
		// The raw action value goes into imeOptions, which EditorActionListener reads back through
		// getImeOptions to decide whether next or done is its own action.
		setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | type);
	}

	public Integer getCustomInputType() {
		return inputType;
	}

	public boolean hasCustomInputType() {
		return inputType != null;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Skipping an unchanged value avoids resetting focusability when nothing changed; when
		// disabled, the field also stops taking focus by touch or keys.
		if (enabled == isEnabled()) {
			return;
		}
		super.setEnabled(enabled);
		setFocusableState(enabled);
	}

	private void setFocusableState(boolean focusable) {
		setFocusable(focusable);
		setFocusableInTouchMode(focusable);
	}

	@Override
	public SliderValue getBinder() {
		String bindKey = ViewFactory.getViewType(this);
		if (bindKey == null) {
			return null;
		}
		// An empty string stands in for a null text so the binder value is never null.
		Object tagValue = TextViewStyler.getTextOrTag(this);
		if (tagValue == null) {
			tagValue = "";
		}

		return new SliderValue(bindKey, tagValue);
	}

	@Override
	public void refresh() {
		InputViewHandler.setTextContent(this, "");
	}

	@Override
	public int getState() {
		return 3;
	}

	@Override
	public String toString() {
		return "[input]";
	}

}
