package com.evdavex.app.net;

import com.android.volley.Network;

/**
 * Runs requests on a pool of network threads over a {@link RequestCache}: Volley's RequestQueue.
 */
public class RequestQueue extends com.android.volley.RequestQueue {

    public RequestQueue(RequestCache cache, Network network, int threadPoolSize) {
        super(cache, network, threadPoolSize);
    }

    @Override
    public RequestCache getCache() {
        return (RequestCache) super.getCache();
    }
}
