package com.evdavex.util;

import com.evdavex.crypto.DigestUtil;

/**
 * Keys derived from objects: {@link #keyOf} for in-memory maps, {@link #stringify} for names on
 * disk.
 */
public final class ObjectKeys {

    private ObjectKeys() {
    }

    /** The object's string form; objects without their own toString give class@hash, one per instance. */
    public static String keyOf(Object o) {
        return String.valueOf(o);
    }

    /** A file-name-safe key: the MD5 hex of the object's string form. */
    public static String stringify(Object o) {
        return DigestUtil.md5(keyOf(o));
    }
}
