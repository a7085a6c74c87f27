package com.uzmap.pkg.uzcore.cache;

/**
 * The bytes of one cached file; its size is what the byte caches count.
 */
class ByteEntry {

    final byte[] bytes;

    ByteEntry(byte[] bytes) {
        this.bytes = bytes;
    }

    int size() {
        return bytes != null ? bytes.length : 0;
    }
}
