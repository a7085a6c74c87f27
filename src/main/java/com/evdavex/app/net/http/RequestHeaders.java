package com.evdavex.app.net.http;

import java.util.HashMap;

/**
 * The extra headers a request sends.
 */
public class RequestHeaders extends HashMap<String, String> {

    public static RequestHeaders create() {
        return new RequestHeaders();
    }
}
