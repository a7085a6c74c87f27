package com.evdavex.app.net.toolbox;

import android.content.Context;

import com.android.volley.toolbox.BasicNetwork;
import com.evdavex.app.net.RequestCache;
import com.evdavex.app.net.RequestQueue;

import java.io.File;

/**
 * Builds and starts a {@link RequestQueue}, as Volley.newRequestQueue does, with its cache in a
 * chosen directory.
 */
public class RequestQueueFactory {

    private static final int DEFAULT_POOL_SIZE = 4;

    /**
     * @param maxCacheBytes the cache size, or -1 for the default
     * @param dir the directory of the cache
     * @param name a subdirectory of dir, or "" for dir itself
     */
    public static RequestQueue create(Context context, NetworkStack stack, int maxCacheBytes,
                                      String dir, String name) {
        File root = name == null || name.length() == 0 ? new File(dir) : new File(dir, name);
        RequestCache cache = maxCacheBytes > 0 ? new RequestCache(root, maxCacheBytes) : new RequestCache(root);
        RequestQueue queue = new RequestQueue(cache, new BasicNetwork(stack), DEFAULT_POOL_SIZE);
        queue.start();
        return queue;
    }
}
