/*
 * Bridges the "input" node type to an InputField view: it creates the view, hands styling to one
 * shared InputViewHandler, and routes script method calls and event subscriptions. update sends
 * input events to a TextChangeWatcher kept in the listener registry under the node id, "confirm"
 * to the field's EditorActionListener, and "keyboardheightchange" to a KeyboardHeightListener
 * registered with KeyboardAdjuster. Any other event falls through to the base class. destroy drops
 * the keyboard listener before the base teardown.
 */
package com.dorrobex.input.edit;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.module.ObjectPool;
import com.dorrobex.script.CallContext;
import com.dorrobex.ui.component.ViewBridgeComponent;
import com.dorrobex.ui.component.ViewFactory;
import com.dorrobex.event.EventTypes;
import com.evdavex.app.util.KeyboardAdjuster;

public class InputComponent<T> extends ViewBridgeComponent<InputField> {

	private final InputViewHandler<?> handler;

	public InputComponent(AppContext source) {
		super(source);
		// One handler instance serves every field this component converts, so it must hold no
		// per-view state.
		handler = new InputViewHandler(source);
	}

	@Override
	public String getType() {
		return "input";
	}

	@Override
	public InputViewHandler<?> getConverter(Object input) {
		return handler;
	}

	@Override
	public JsonMap getDefaultAttributes() {
		JsonMap styles = new JsonMap();
		// Default size in the same units the style maps use elsewhere; styles given by the node
		// override these.
		styles.put("height", 31);
		styles.put("width", 160);
		return styles;
	}

	@Override
	public InputField createView(JsonMap styles) {
		return new InputField(getContext());
	}

	private static String[] EVENT_NAMES = { "focus", "blur", };

	@Override
	public final Object getBridgeObject() {
		return ViewFactory.buildProxyScript(EVENT_NAMES);
	}

	@Override
	public Object invoke(InputField input, String method, JsonMap argument,
			final CallContext context) {
		switch (method) {
		case "focus":
			InputViewHandler.setFocusState(input, true);
			break;
		case "blur":
			getContext().getFocusWatcher().fireFocus(input);
			break;
		}
		return null;
	}

	@Override
	public void update(String nodeId, InputField input, String event,
			boolean attach) {
		// The text watcher is stored in the registry under nodeId, so detaching by the same node
		// id finds and removes exactly the watcher added for it.
		if (EventTypes.isInputEvent(event)) {
			setTextChangeListener(nodeId, input, event, attach);
		} else if ("confirm".equals(event)) {
			setConfirmListener(nodeId, input, event, attach);
		} else if ("keyboardheightchange".equals(event)) {
			setKeyboardHeightListener(nodeId, input, event, attach);
		} else {
			super.update(nodeId, input, event, attach);
		}
	}

	private void setConfirmListener(String nodeId, InputField input,
			String event, boolean attach) {
		EditorActionListener listener = input.getEditorActionListener();
		// A field always gets a listener in InputField.init, so this return only matters if a
		// subclass replaces it with null.
		if (listener == null) {
			return;
		}
		listener.setEmitConfirm(attach);
	}

	private void setTextChangeListener(String nodeId, InputField input,
			String event, boolean attach) {
		ObjectPool registry = getListenerRegistry();
		TextChangeWatcher watcher = null;
		if (attach) {
			watcher = new TextChangeWatcher(input, event, getNodeInfo(input));
			input.setTextWatcher(watcher);
			registry.put(nodeId, watcher);
		} else {
			watcher = registry.take(nodeId, TextChangeWatcher.class);
			if (watcher != null) {
				input.removeTextWatcher(watcher);
			}
		}
	}

	private void setKeyboardHeightListener(String nodeId, InputField input,
			String event, boolean attach) {
		// The previous listener is taken before any change, so an attach replaces it and a detach
		// removes it.
		KeyboardHeightListener prev = input.getKeyboardListener();
		KeyboardHeightListener listener = null;
		if (attach) {
			listener = new KeyboardHeightListener(input, getNodeInfo(input));
			input.setKeyboardListener(listener);
			KeyboardAdjuster.addListener(getAndroidContext(), listener);
		} else {
			input.removeKeyboardListener(prev);
		}
		// This runs on both branches: after an attach it unregisters the replaced listener so only
		// the new one receives heights; after a detach it unregisters the one just cleared from
		// the field.
		KeyboardAdjuster.removeListener(getAndroidContext(), prev);
	}

	@Override
	public void destroy(InputField input) {
		// The focus watcher is told about the field before the base teardown, as it is for the
		// script "blur" call, and the keyboard listener is unregistered so KeyboardAdjuster keeps
		// no reference to a destroyed view.
		getContext().getFocusWatcher().fireFocus(input);
		KeyboardAdjuster.removeListener(getAndroidContext(),
				input.getKeyboardListener());
		super.destroy(input);
	}

}
