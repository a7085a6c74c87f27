/*
 * Tracks which registered view holds script-level focus and fires "focus" and "blur" events to its
 * script wrapper. Changes arrive from touches on a view other than the last touched one and from
 * Android focus gains. Both go through handleFocusChange, which compares the target with the
 * remembered focusedName. Leaving a FocusAware input for a non-input view returns focus to the
 * root view and hides the soft keyboard, unless the old view is an InputField that holds the
 * keyboard. Pressed and focused style states are pushed through RuleApplier along the way.
 */
package com.dorrobex.event;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dorrobex.core.ui.event.FocusAware;
import com.dorrobex.core.ui.event.FocusAware.FocusState;
import com.dorrobex.input.edit.InputField;
import com.dorrobex.referer.AppContext;
import com.dorrobex.script.ScriptObjectWrapper;
import com.dorrobex.core.style.rule.RuleApplier;
import com.evdavex.app.util.SystemServices;

public class FocusWatcher extends TouchTracker implements View.OnFocusChangeListener {
    private final AppContext page;
    private InputMethodManager inputMethodManager;
    /**
     * Object id of the view currently treated as focused, used to find it again through the
     * registry; null when nothing is focused.
     */
    private String focusedName;
    /**
     * Cached keep-keyboard decision. Null means it is not yet computed for this press; TRUE makes
     * focus moves to non-input views be ignored.
     */
    private Boolean focusHandled;
    /**
     * Last view passed to onTouch, used only to detect when touches move to a different view.
     */
    private View focusedView;

    public FocusWatcher(AppContext page) {
        this.page = page;
        inputMethodManager = SystemServices.getInputMethodManager(page.getAndroidContext());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // Move events are dropped early, so dragging never changes focus or pressed state.
        if (action == MotionEvent.ACTION_MOVE) return false;
        if ((action == MotionEvent.ACTION_DOWN)) {
            // Each new press forces the keep-keyboard decision to be recomputed.
            focusHandled = null;
            notifyViewState(v, true, android.R.attr.state_pressed);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            notifyViewState(v, false, android.R.attr.state_pressed);
        }
        // Only the first non-move event on a new view runs focus handling; later events on the
        // same view skip it.
        if (focusedView != v) {
            handleFocusChange(v);
        }
        focusedView = v;
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            handleFocusChange(v);
        }
    }

    /**
     * When the given view has Android focus and is registered, sends it a blur event. It then
     * clears script focus to the root view and hides the keyboard.
     */
    public void fireFocus(View focusedTarget) {
        if (focusedTarget.hasFocus()) {
            ScriptObjectWrapper findTarget = page.getViewRegistry().getLocationOf(focusedTarget);
            String targetName = findTarget == null ? null : findTarget.getObjectId();
            if (targetName != null) {
                setFocusState(targetName, false);
                clearFocus();
            }
        }
    }

    private void handleFocusChange(View focusedTarget) {
        ScriptObjectWrapper findTarget = page.getViewRegistry().getLocationOf(focusedTarget);
        if (findTarget != null) {
            String targetName = findTarget.getObjectId();
            boolean isDisconnect = shouldKeepFocus(targetName);
            View oldTarget = getFocusedView();
            // Example: a text field is focused and the user taps a registered button, with
            // keyboard holding off. The field gets blur and the button gets focus. clearFocus then
            // resets the root focus and hides the keyboard, leaving focusedName null.
            if (!isDisconnect && isInputWrapper(oldTarget) && !isInputWrapper(focusedTarget)) {
                switchFocus(targetName);
                clearFocus();
                return;
            }
            // With keyboard holding on, taps on non-input views are ignored, so the input keeps
            // focus and the keyboard. Taps on another input still move focus.
            if (isDisconnect && !isInputWrapper(focusedTarget)) {
                return;
            }
            switchFocus(targetName);
            focusedName = targetName;
            focusHandled = null;
        } else {
            // A view missing from the registry clears the remembered name without firing blur on
            // the previous view.
            focusedName = null;
            focusHandled = null;
        }
    }

    private boolean shouldKeepFocus(String targetName) {
        View oldTarget = getFocusedView();
        if (focusHandled == null && isInputWrapper(oldTarget) && !targetName.equals(focusedName)) {
            // Only an InputField with isHoldKeyboard set yields TRUE. Any other FocusAware view
            // caches FALSE until the next reset.
            focusHandled = oldTarget instanceof InputField && ((InputField) oldTarget).isHoldKeyboard();
        }
        if (focusHandled != null && focusHandled) {
            return true;
        }
        return false;
    }

    private View getFocusedView() {
        return focusedName != null ? page.getViewRegistry().getObjectOfType(focusedName, View.class) : null;
    }

    private void clearFocus() {
        focusedName = null;
        focusHandled = null;
        // Android focus moves to the root view first, then the soft keyboard is hidden using the
        // root view's window token.
        page.getRootView().requestFocus();
        inputMethodManager.hideSoftInputFromWindow(page.getRootView().getWindowToken(), 0);
    }

    private boolean isInputWrapper(View target) {
        return target instanceof FocusAware;
    }

    private void switchFocus(String targetName) {
        // If nothing was focused, only the new target gets focus. Re-selecting the same name fires
        // nothing. Otherwise the old name gets blur before the new one gets focus.
        if (focusedName == null || focusedName.equals(targetName)) {
            if (focusedName == null) {
                setFocusState(targetName, true);
            }
        } else {
            setFocusState(focusedName, false);
            setFocusState(targetName, true);
        }
    }

    private void setFocusState(String targetName, boolean focused) {
        ScriptObjectWrapper wrapper = page.getViewRegistry().getLocation(targetName);
        if (wrapper != null) {
            View v = page.getViewRegistry().getObjectOfType(targetName, View.class);
            notifyViewState(v, focused, android.R.attr.state_focused);
            // FocusAware views see GAINING or LOOSING only while the script handler runs; the mode
            // is reset to null right after.
            setFocusMode(v, focused ? FocusState.GAINING : FocusState.LOOSING);
            CustomEvent e = new CustomEvent();
            e.putDetail("value", getViewText(v));
            wrapper.invokeRaw(focused ? "focus" : "blur", e);
            setFocusMode(v, null);
        }

    }

    private String getViewText(View v) {
        // Non-text views report an empty string as their value.
        return v instanceof TextView ? ((TextView) v).getText().toString() : "";
    }

    private void setFocusMode(View v, FocusState mode) {
        if (isInputWrapper(v)) {
            ((FocusAware) v).setFocusState(mode);
        }
    }

    private void notifyViewState(View v, boolean focused, int newState) {
        RuleApplier.applyState(page, v, focused, newState);
    }
}
