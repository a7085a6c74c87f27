package com.evdavex.app.net.error;

import com.evdavex.app.net.HttpResponseException;
import com.evdavex.app.net.NetworkResponse;

/**
 * A response that could not be parsed: Volley's ParseError.
 */
public class ResponseParseException extends HttpResponseException {

    public ResponseParseException(NetworkResponse response) {
        super(ERROR_PARSE, response);
    }

    public ResponseParseException(Throwable cause) {
        super(ERROR_PARSE, cause);
    }
}
