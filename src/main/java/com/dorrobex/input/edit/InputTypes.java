/*
 * Maps script names to Android input type and editor action constants, plus a reverse lookup from
 * input type to keyboard name. InputViewHandler uses the keyboard table for "keyboard-type", the
 * action table for "confirm-type", and the reverse lookup to report the keyboard type back to
 * script.
 */
package com.dorrobex.input.edit;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import java.util.HashMap;
import java.util.Map;

public class InputTypes {

	private static final HashMap<String, Integer> KEYBOARD_TYPES = new HashMap<String, Integer>();
	static {
		KEYBOARD_TYPES.put("default", InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		KEYBOARD_TYPES.put("decimal", InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		KEYBOARD_TYPES.put("email", InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		KEYBOARD_TYPES.put("number", InputType.TYPE_CLASS_NUMBER);
		KEYBOARD_TYPES.put("tel", InputType.TYPE_CLASS_PHONE);
		KEYBOARD_TYPES.put("url", InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_URI);
		KEYBOARD_TYPES.put("password", InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

	private static final HashMap<String, Integer> IME_ACTIONS = new HashMap<String, Integer>();
	static {
		// Both "default" and "return" map to 0, the same value setConfirmType uses for an unknown
		// name, so all three leave the editor options without an action.
		IME_ACTIONS.put("default", EditorInfo.IME_NULL);
		IME_ACTIONS.put("send", EditorInfo.IME_ACTION_SEND);
		IME_ACTIONS.put("search", EditorInfo.IME_ACTION_SEARCH);
		IME_ACTIONS.put("next", EditorInfo.IME_ACTION_NEXT);
		IME_ACTIONS.put("go", EditorInfo.IME_ACTION_GO);
		IME_ACTIONS.put("done", EditorInfo.IME_ACTION_DONE);
		IME_ACTIONS.put("return", EditorInfo.IME_ACTION_UNSPECIFIED);
	}

	public static Integer getImeAction(String name) {
		return IME_ACTIONS.get(name);
	}

	public static Integer getKeyboardType(String name) {
		return KEYBOARD_TYPES.get(name);
	}

	public static String getKeyboardTypeName(Integer type) {
		if (type != null) {
			// Every keyboard value is distinct, so at most one key matches and map order does not
			// matter. Only an exact match counts: a type with extra flags, such as an added
			// auto-correct bit, returns null.
			for (Map.Entry<String, Integer> entry : KEYBOARD_TYPES.entrySet()) {
				if (entry.getValue().equals(type)) {
					return entry.getKey();
				}
			}
		}
		return null;
	}

}
