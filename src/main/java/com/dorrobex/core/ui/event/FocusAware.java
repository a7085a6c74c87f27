package com.dorrobex.core.ui.event;

/**
 * A field told when it is gaining or losing focus, while the focus and blur events are sent.
 */
public interface FocusAware {

    enum FocusState {
        GAINING, LOOSING
    }

    void setFocusState(FocusState focusState);

    FocusState getFocusState();
}
