package com.uzmap.pkg.uzcore.cache;

import com.evdavex.util.IoUtils;
import android.util.LruCache;
import com.uzmap.pkg.device.DeviceUtil;
import com.uzmap.pkg.uzcore.security.CipherUtil;

/**
 * Same keying and 3,145,728 limit as ByteCache, but this cache holds the output of
 * CipherUtil.cryptBytes rather than the bytes as read.
 */
public class CompressedByteCache extends LruCache<String, ByteEntry> {

    private static CompressedByteCache instance;

    public static CompressedByteCache getInstance() {
        if (instance == null) {
            instance = new CompressedByteCache();
        }
        return instance;
    }

    public CompressedByteCache() {
        super(1024 * 1024 * 3);
    }

    public synchronized void clearCache() {
        this.evictAll();
    }

    /**
     * Lookup is by the hash of the URL string, so it must be the same string given to store or
     * loadCompressed.
     */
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
    protected int sizeOf(String key, ByteEntry value) {
        if (value == null) {
            return 0;
        }
        return value.size();
    }

    @Override
    protected ByteEntry create(String key) {
        return null;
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

    /**
     * Three outcomes. When DeviceUtil.sdkInt <= 10 it returns an empty array and nothing is read
     * or cached. When the read gives null or zero bytes it returns null and nothing is cached.
     * Otherwise it stores the crypted bytes and returns them, and later fetch calls return that
     * crypted form.
     */
    public final byte[] loadCompressed(final String url) {
        if (DeviceUtil.sdkInt <= 10) {
            return new byte[0];
        }
        byte[] bytes = loadRaw(url);
        if (bytes != null && bytes.length > 0) {
            bytes = CipherUtil.cryptBytes(bytes);
            this.store(url, bytes);
            return bytes;
        }
        return null;
    }

    private byte[] loadRaw(final String url) {
        return IoUtils.readBytes(url);
    }
}
