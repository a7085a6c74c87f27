package com.evdavex.common.data;

/**
 * A value could not be written into script (JSON) text.
 */
public class ScriptException extends Exception {

    public ScriptException(String message, Throwable cause) {
        super(message, cause);
    }
}
