/*
 * Keeps downloaded byte arrays in memory, keyed by the hex form of each URL's hash code. The total
 * is bounded by the sum of each entry's size. loadAndCache reads a URL and stores the result, so
 * later fetch calls for the same URL return it without reading again.
 */
package com.uzmap.pkg.uzcore.cache;

import com.evdavex.util.IoUtils;
import android.util.LruCache;

public class ByteCache extends LruCache<String, ByteEntry> {

    private static ByteCache instance;

    public static ByteCache getInstance() {
        if (instance == null) {
            instance = new ByteCache();
        }
        return instance;
    }

    public ByteCache() {
        // The budget is 1024*1024*3 = 3,145,728, compared against the running sum of sizeOf
        // values; the least recently used entries are dropped once it is exceeded.
        super(1024 * 1024 * 3);
    }

    public synchronized byte[] fetch(String url) {
        ByteEntry entry = get(hashKey(url));
        return entry != null ? entry.bytes : null;
    }

    public synchronized void store(String url, byte[] bytes) {
        put(hashKey(url), new ByteEntry(bytes));
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, ByteEntry oldValue, ByteEntry newValue) {
    }

    @Override
    protected ByteEntry create(String key) {
        // Returning null makes a miss in get come back as null instead of a newly built entry,
        // which is why fetch checks for null.
        return null;
    }

    @Override
    protected int sizeOf(String key, ByteEntry value) {
        if (value == null) {
            return 0;
        }
        return value.size();
    }

    private String hashKey(String url) {
        String key = "";
        try {
            key = Integer.toHexString(url.hashCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }

    public final byte[] loadAndCache(final String url) {
        byte[] bytes = IoUtils.readBytes(url);
        if (bytes != null) {
            this.store(url, bytes);
        }
        return bytes;
    }
}
