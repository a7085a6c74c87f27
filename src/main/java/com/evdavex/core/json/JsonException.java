package com.evdavex.core.json;

/**
 * A value could not be stored or a text could not be read as JSON.
 */
public class JsonException extends Exception {

    public JsonException(String message) {
        super(message);
    }

    public JsonException(String message, Throwable cause) {
        super(message, cause);
    }
}
