/*
 * Applies style maps to InputField views and reads input properties back for script. configure
 * lets the base styler run first, then handles input-specific keys in the map's own order; each
 * key acts on the view's current state, so later keys work on the result of earlier ones. Input
 * type edits go through applyInputType, so the field also records the full result. Focus and
 * keyboard helpers are static so InputField, InputComponent and EditorActionListener can call them
 * without a handler.
 */
package com.dorrobex.input.edit;

import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.core.ui.event.FocusAware;
import com.dorrobex.core.view.component.text.TextStyler;
import com.evdavex.app.util.SystemServices;

import java.util.Arrays;

@SuppressWarnings({"rawtypes", "unchecked"})
public class InputViewHandler<T extends InputField> extends TextStyler<T> {

	public InputViewHandler(AppContext settings) {
		super(settings);
	}

	@Override
	public void configure(T view, JsonMap styles) {
		super.configure(view, styles);

		// Handling "value" does not end the loop, so keys iterated after it are also applied in
		// this call.
		for (String key : styles.keys()) {
			switch (key) {
			case "value":
				applyValue(view, styles);
				break;
			case "selection-start":
				applySelectionStart(view, styles);
				break;
			case "selection-end":
				applySelectionEnd(view, styles);
				break;
			case "maxlength":
				applyMaxLength(view, styles);
				break;
			case "autoCorrect":
				applyAutoCorrect(view, styles);
				break;
			case "autoCapitalize":
				applyAutoCapitalize(view, styles);
				break;
			case "autofocus":
			case "auto-focus":
				applyAutoFocus(view, styles);
				break;
			case "hold-keyboard":
				applyHoldKeyboard(view, styles);
				break;
			case "type":
				applyType(view, styles);
				break;
			case "keyboardType":
			case "keyboard-type":
				applyKeyboardType(view, styles);
				break;
			case "confirmType":
			case "confirm-type":
				applyConfirmType(view, styles);
				break;
			case "confirmHold":
			case "confirm-hold":
				applyConfirmHold(view, styles);
				break;
			case "adjust-position":
				applyAdjustPosition(view, styles);
				break;
			case "focused":
				setFocusState(view, styles.getBoolean("focused"));
				break;
			}
		}
	}

	@Override
	protected void applyTextAlign(T view, JsonMap styles) {
		String align = styles.getString("textAlign");
		// Any value other than left, right or center leaves the gravity unchanged; left and right
		// keep vertical centring.
		switch (align) {
		case "left":
			view.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			break;
		case "right":
			view.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			break;
		case "center":
			view.setGravity(Gravity.CENTER);
			break;
		}
	}

	private void applyValue(InputField view, JsonMap styles) {
		String value = styles.getString("value");
		if (value == null) {
			return;
		}

		// The watcher is turned off while the text is replaced, so a value pushed from script is
		// not sent back as an input event; afterTextChanged returns early while it is inactive.
		TextChangeWatcher watcher = view.getTextWatcher();
		if (watcher != null) {
			watcher.setActive(false);
			setTextContent(view, value);
			watcher.setActive(true);
		} else {
			setTextContent(view, value);
		}
		if (view.isFocused()) {
			view.setSelection(view.getText().length());
		}
	}

	static void setFocusState(InputField view, boolean state) {
		if (state) {
			showKeyboard(view);
		} else {
			hideKeyboard(view);
		}
	}

	static void showKeyboard(final TextView view) {
		view.requestFocus();
		InputMethodManager imm = SystemServices.getInputMethodManager(view
				.getContext());
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	static void hideKeyboard(final TextView view) {
		// Returns without clearing anything when the view has no focus; otherwise focus is always
		// cleared, even when the input method is missing or not active for the view.
		if (!view.hasFocus()) {
			return;
		}
		InputMethodManager imm = SystemServices.getInputMethodManager(view
				.getContext());
		if (imm != null && imm.isActive(view)) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		view.clearFocus();
	}

	private void applyMaxLength(InputField view, JsonMap styles) {
		Integer maxlength = styles.getInteger("maxlength");
		if (maxlength != null) {
			InputFilter.LengthFilter filter = new InputFilter.LengthFilter(
					maxlength);
			// This replaces the whole filter array with one length filter, which getMaxLength
			// relies on when it reads back a single filter.
			view.setFilters(new InputFilter[] { filter });
		}
	}

	private void applyAutoCorrect(InputField view, JsonMap styles) {
		Boolean autoCorrect = styles.getBoolean("autoCorrect");
		// The two flags move in opposite directions: true adds auto-correct and removes
		// no-suggestions, false does the reverse.
		applyFlag(view, autoCorrect, InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
		applyFlag(view, !autoCorrect, InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
	}

	private void applyAutoCapitalize(InputField view, JsonMap styles) {
		Boolean autoCapitalize = styles.getBoolean("autoCapitalize");
		applyFlag(view, autoCapitalize,
				InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
	}

	private void applyAutoFocus(InputField view, JsonMap styles) {
		Boolean autoFocus = null;
		// The dashed key wins when both spellings are present; the same rule is used for keyboard
		// type, confirm type and confirm hold.
		if (styles.hasKey("auto-focus")) {
			autoFocus = styles.getBoolean("auto-focus");
		} else {
			autoFocus = styles.getBoolean("autofocus");
		}
		if (autoFocus != null) {
			view.setAutoFocus(autoFocus);
		}
	}

	private void applyHoldKeyboard(InputField view, JsonMap styles) {
		Boolean holdKeyboard = styles.getBoolean("hold-keyboard");
		if (holdKeyboard != null) {
			view.setHoldKeyboard(holdKeyboard);
		}
	}

	private void applyFlag(InputField view, boolean autoCorrect, int flag) {
		if (autoCorrect) {
			addInputFlag(view, flag);
		} else {
			clearInputFlag(view, flag);
		}
	}

	private void applyType(InputField view, JsonMap styles) {
		// A field that already has a custom type goes back to single line, confirm type 0 and
		// plain text before the new type is applied; a type other than password or text is left at
		// that reset state.
		resetType(view);
		String type = styles.getString("type");
		switch (type) {
		case "password":
			// The visible-password variation is combined with a transformation method that masks
			// the characters. Its bits include the password variation bits, so getTypeName reports
			// "password" afterwards.
			view.applyInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			view.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			break;
		case "text":
			view.applyInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			break;
		}
	}

	private void resetType(InputField view) {
		// A field that never had applyInputType called skips the reset, since it still has the
		// values set by InputField.init.
		boolean hasType = view.hasCustomInputType();
		if (!hasType) {
			return;
		}
		view.setSingleLine(true);
		view.setConfirmType(0);
		view.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
	}

	private void applyKeyboardType(InputField view, JsonMap styles) {
		String keyboardType = null;
		if (styles.hasKey("keyboard-type")) {
			keyboardType = styles.getString("keyboard-type");
		} else {
			keyboardType = styles.getString("keyboardType");
		}
		if (keyboardType == null) {
			return;
		}
		// The recorded type is the whole last input type, so every one of its bits is cleared,
		// including the text class and any auto-correct or capitalise flags. Example: after
		// "decimal", all its bits are removed before the "email" bits are added. An unknown name
		// only clears.
		Integer prevKeyboardType = view.getCustomInputType();
		if (prevKeyboardType != null) {
			clearInputFlag(view, prevKeyboardType);
		}

		Integer flagType = InputTypes.getKeyboardType(keyboardType);
		if (flagType != null) {
			addInputFlag(view, flagType);
		}
	}

	private void applyConfirmType(InputField view, JsonMap styles) {
		String confirmType = null;
		if (styles.hasKey("confirm-type")) {
			confirmType = styles.getString("confirm-type");
		} else {
			confirmType = styles.getString("confirmType");
		}
		if (confirmType == null) {
			return;
		}

		// Unknown names fall back to 0, so the field drops any earlier confirm action instead of
		// keeping it.
		Integer imeActionType = InputTypes.getImeAction(confirmType);
		if (imeActionType != null) {
			view.setConfirmType(imeActionType);
		} else {
			view.setConfirmType(0);
		}
	}

	private void applyConfirmHold(InputField view, JsonMap styles) {
		Boolean confirmHold = null;
		if (styles.hasKey("confirm-hold")) {
			confirmHold = styles.getBoolean("confirm-hold");
		} else {
			confirmHold = styles.getBoolean("confirmHold");
		}
		if (confirmHold == null) {
			return;
		}
		view.setHoldKeyboardOnConfirm(confirmHold);
	}

	private void applyAdjustPosition(InputField view, JsonMap styles) {
		Boolean adjust = styles.getBoolean("adjust-position");
		if (adjust == null) {
			return;
		}
		view.setAdjustPosition(adjust);
	}

	private void clearInputFlag(InputField view, int bits) {
		// Example: bits 0x8000 and type 0x8001 give mask ~0x8000 and result 0x0001.
		int mask = ~bits;
		int flag = view.getInputType();
		view.applyInputType(flag & mask);
	}

	private void addInputFlag(InputField view, int bits) {
		int flag = view.getInputType();
		view.applyInputType(flag | bits);
	}

	protected void applySelectionStart(InputField view, JsonMap styles) {
		Integer start = styles.getInteger("selection-start");
		if (start == null || start < 0) {
			return;
		}
		int end = view.getSelectionEnd();
		// A negative start is ignored and a start past the text is clamped to its length; the
		// current end is kept, so this pairs with applySelectionEnd when both keys are set.
		view.setSelection(Math.min(start, view.getText().length()), end);
	}

	protected void applySelectionEnd(InputField view, JsonMap styles) {
		Integer end = styles.getInteger("selection-end");
		if (end == null || end < 0) {
			return;
		}
		int start = view.getSelectionStart();
		view.setSelection(start, Math.min(end, view.getText().length()));
	}

	@Override
	public Object getValue(T view, String name) {
		switch (name) {
		case "selection":
			return getSelection(view);
		case "autoCorrect":
			return getAutoCorrect(view);
		case "autoCapitalize":
			return getAutoCapitalize(view);
		case "type":
			return getTypeName(view);
		case "keyboardType":
		case "keyboard-type":
			return getKeyboardTypeName(view);
		case "maxlength":
			return getMaxLength(view);
		case "focused":
			return hasFocusState(view);
		default:
			return super.getValue(view, name);
		}
	}

	private Object getAutoCorrect(InputField view) {
		return hasFlag(view.getInputType(),
				InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
	}

	private Object getAutoCapitalize(InputField view) {
		return hasFlag(view.getInputType(),
				InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
	}

	private Object getTypeName(InputField view) {
		Integer inputType = view.getCustomInputType();
		// Only a recorded custom type can report "password"; a field with no applyInputType call
		// reports "text".
		if (inputType != null
				&& hasFlag(inputType,
						InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
			return "password";
		}
		return "text";
	}

	private String getKeyboardTypeName(InputField view) {
		return InputTypes.getKeyboardTypeName(view.getCustomInputType());
	}

	private Object getMaxLength(InputField view) {
		// The API level check guards the call to getMax. The result is read only when exactly one
		// filter is set, as applyMaxLength leaves it; otherwise null is returned.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			InputFilter[] filters = view.getFilters();
			if (filters != null && filters.length == 1) {
				return ((InputFilter.LengthFilter) filters[0]).getMax();
			}
		}
		return null;
	}

	private Object hasFocusState(InputField view) {
		// Reports the pending state: true when focused and not losing focus, or not yet focused
		// but gaining it.
		return ((view.hasFocus() && view.getFocusState() != FocusAware.FocusState.LOOSING) || (!view
				.hasFocus() && view.getFocusState() == FocusAware.FocusState.GAINING));
	}

	protected Object getSelection(InputField view) {
		int start = view.getSelectionStart();
		int end = view.getSelectionEnd();
		return Arrays.asList(start, end);
	}

	private boolean hasFlag(int value, int flag) {
		if ((value & flag) == flag) {
			return true;
		}
		return false;
	}

}
