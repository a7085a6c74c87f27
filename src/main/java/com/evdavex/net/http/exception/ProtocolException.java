package com.evdavex.net.http.exception;

/**
 * Data that breaks the protocol, with the close code to report (1007: text that is not UTF-8).
 */
public class ProtocolException extends Exception {

    private final int code;

    public ProtocolException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
