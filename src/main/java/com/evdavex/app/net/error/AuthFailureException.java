package com.evdavex.app.net.error;

import com.android.volley.AuthFailureError;

/**
 * Credentials for a request could not be had: Volley's AuthFailureError.
 */
public class AuthFailureException extends AuthFailureError {

    public AuthFailureException(String message) {
        super(message);
    }
}
