package com.evdavex.app.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * A failed request: Volley's VolleyError with the response as {@link #response} and an error code
 * as listed in ErrorResult.ErrorMessages.
 */
public class HttpResponseException extends VolleyError {

    public static final int UNKNOWN = 0;
    public static final int ERROR_NETWORK = 1;
    public static final int ERROR_NO_CONNECTION = 2;
    public static final int ERROR_PARSE = 3;
    public static final int ERROR_SERVER = 4;
    public static final int ERROR_TIME_OUT = 5;
    public static final int ERROR_AUTH_FAIL = 6;
    public static final int STORAGE_ERROR = 9;

    public final NetworkResponse response;
    private final int errorCode;

    public HttpResponseException(int errorCode, com.android.volley.NetworkResponse response) {
        super(response);
        this.errorCode = errorCode;
        this.response = response != null ? new NetworkResponse(response) : null;
    }

    public HttpResponseException(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
        this.response = null;
    }

    /** The error as this class: itself when it is one already, else wrapped with its code. */
    public static HttpResponseException of(VolleyError error) {
        if (error instanceof HttpResponseException) {
            return (HttpResponseException) error;
        }
        HttpResponseException e = error.networkResponse != null
                ? new HttpResponseException(codeOf(error), error.networkResponse)
                : new HttpResponseException(codeOf(error), error.getCause() != null ? error.getCause() : error);
        return e;
    }

    private static int codeOf(VolleyError error) {
        if (error instanceof TimeoutError) {
            return ERROR_TIME_OUT;
        } else if (error instanceof NoConnectionError) {
            return ERROR_NO_CONNECTION;
        } else if (error instanceof NetworkError) {
            return ERROR_NETWORK;
        } else if (error instanceof ServerError) {
            return ERROR_SERVER;
        } else if (error instanceof AuthFailureError) {
            return ERROR_AUTH_FAIL;
        } else if (error instanceof ParseError) {
            return ERROR_PARSE;
        }
        return UNKNOWN;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        if (response != null) {
            return "HTTP " + response.statusCode;
        }
        return getMessage();
    }
}
