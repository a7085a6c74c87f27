package com.evdavex.app.net;

/**
 * Status, body and headers of an HTTP response: Volley's NetworkResponse.
 */
public class NetworkResponse extends com.android.volley.NetworkResponse {

    public NetworkResponse(com.android.volley.NetworkResponse response) {
        super(response.statusCode, response.data, response.notModified, response.networkTimeMs,
                response.allHeaders);
    }
}
