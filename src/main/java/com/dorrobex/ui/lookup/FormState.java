package com.dorrobex.ui.lookup;

/**
 * A form: getState submits its fields, reset clears them.
 */
public interface FormState {

    void getState();

    void reset();

    default void submit() {
        getState();
    }
}
