package com.evdavex.app.net;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;

/**
 * Timeout and retries of a request: Volley's DefaultRetryPolicy, where {@link #handleResponse}
 * decides on a failed attempt (return to retry, throw to give up).
 */
public class RequestBase extends DefaultRetryPolicy {

    public RequestBase() {
        super();
    }

    public RequestBase(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
    }

    public void handleResponse(HttpResponseException error) throws HttpResponseException {
        try {
            super.retry(error);
        } catch (VolleyError e) {
            throw HttpResponseException.of(e);
        }
    }

    public int getTimeoutMillis() {
        return super.getCurrentTimeout();
    }

    @Override
    public final void retry(VolleyError error) throws VolleyError {
        handleResponse(HttpResponseException.of(error));
    }

    @Override
    public final int getCurrentTimeout() {
        return getTimeoutMillis();
    }
}
