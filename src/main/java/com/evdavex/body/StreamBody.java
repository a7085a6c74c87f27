/*
 * Wraps one caller-supplied input stream as a one-shot body. writeTo copies it to an output stream
 * in 2048-byte chunks, capped at an optional byte limit, and both writeTo and close mark it
 * consumed so isStreaming turns false.
 */
package com.evdavex.body;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamBody extends AbstractBody {

    private final InputStream stream;
    private final long length;
    private boolean consumed = false;

    public StreamBody(InputStream stream, long limit) {
        if (stream == null) {
            throw new IllegalArgumentException("Source input stream may not be null");
        }
        this.stream = stream;
        // A negative limit means the length is unknown, and writeTo then copies until end of
        // stream.
        this.length = limit;
    }

    @Override
    public boolean isRepeatable() {
        return false;
    }

    @Override
    public long getContentLength() {
        return this.length;
    }

    @Override
    public InputStream getContent() throws IOException {
        return this.stream;
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        if (outstream == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }
        InputStream inputStream = this.stream;
        byte[] bytes = new byte[2048];
        int readed;
        if (this.length < 0) {
            // 数据流没有限制
            while ((readed = inputStream.read(bytes)) != -1) {
                outstream.write(bytes, 0, readed);
            }
        } else {
            // With a limit, each read asks for at most min(2048, remaining) bytes; a limit of 5000
            // reads 2048, 2048, then 904, and the loop stops early if the stream ends first.
            long remaining = this.length;
            while (remaining > 0) {
                readed = inputStream.read(bytes, 0, (int) Math.min(2048L, remaining));
                if (readed == -1) {
                    break;
                }
                outstream.write(bytes, 0, readed);
                remaining -= readed;
            }
        }
        // Set only after the copy finishes; an IOException partway through leaves the body still
        // streaming.
        this.consumed = true;
    }

    @Override
    public boolean isStreaming() {
        return !this.consumed;
    }

    @Override
    public void close() throws IOException {
        this.consumed = true;
        this.stream.close();
    }
}
