package com.uzmap.pkg.uzcore.cache;

import java.io.ByteArrayInputStream;

/**
 * The bytes of a local file served to a page, with the path they came from.
 */
public class ContentData extends ByteArrayInputStream {

    private final String path;

    public ContentData(byte[] data, String path) {
        super(data);
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
