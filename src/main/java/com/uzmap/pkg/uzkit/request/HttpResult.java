package com.uzmap.pkg.uzkit.request;

import java.util.Map;

/**
 * The outcome of a request: status, body text, headers, and for a failure its error type
 * (the codes of ErrorResult.ErrorMessages) and description.
 */
public class HttpResult {

    public static final int ERROR_NETWORK = 1;
    public static final int ERROR_NO_CONNECTION = 2;
    public static final int ERROR_SERVER = 4;
    public static final int ERROR_TIME_OUT = 5;
    public static final int ERROR_CANCELED = 7;
    public static final int ERROR_STORAGE = 9;

    public int statusCode;
    public String data;
    public Map<String, String> headers;
    public String contentType;
    private int errorType;
    private String description;

    public HttpResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean success() {
        return errorType == 0 && statusCode >= 200 && statusCode < 300;
    }

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    /** The server's status message, or what went wrong. */
    public String getDes() {
        return description;
    }

    public void setDes(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "HttpResult{statusCode=" + statusCode + ", errorType=" + errorType + ", des=" + description
                + ", data=" + data + "}";
    }
}
