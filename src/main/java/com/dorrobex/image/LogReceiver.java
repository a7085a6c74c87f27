package com.dorrobex.image;

import com.dorrobex.script.ScriptError;

/**
 * Receives the warnings and errors of a page's scripts.
 */
public interface LogReceiver {

    void onWarning(ScriptError warning);

    void onError(ScriptError error);

    default void warn(ScriptError warning) {
        onWarning(warning);
    }

    default void error(ScriptError error) {
        onError(error);
    }

    default void report(ScriptError error) {
        onError(error);
    }
}
