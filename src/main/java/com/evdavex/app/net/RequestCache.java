package com.evdavex.app.net;

import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

/**
 * The HTTP response cache of a {@link RequestQueue}, kept in a directory: Volley's DiskBasedCache.
 */
public class RequestCache extends DiskBasedCache {

    public RequestCache(File rootDirectory, int maxCacheSizeInBytes) {
        super(rootDirectory, maxCacheSizeInBytes);
    }

    public RequestCache(File rootDirectory) {
        super(rootDirectory);
    }
}
