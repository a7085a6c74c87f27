package com.evdavex.body;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The body of an HTTP request, written to the connection by {@link #writeTo}.
 */
public abstract class AbstractBody implements Closeable {

    public abstract boolean isRepeatable();

    /** The length in bytes, or a negative number when unknown. */
    public abstract long getContentLength();

    public abstract InputStream getContent() throws IOException;

    public abstract void writeTo(OutputStream outstream) throws IOException;

    public abstract boolean isStreaming();
}
