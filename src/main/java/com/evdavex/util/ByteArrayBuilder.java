/*
 * A growable byte buffer. append copies slices into an internal array that grows when full.
 * toByteArray returns an exact-length copy of the bytes written so far.
 */
package com.evdavex.util;

public final class ByteArrayBuilder {

    private byte[] buffer;
    private int count;

    public ByteArrayBuilder(int capacity) {
        if (capacity < 0) {
            throw new IllegalArgumentException("Buffer capacity may not be negative");
        }
        this.buffer = new byte[capacity];
    }

    private void ensureCapacity(int requiredSize) {
        // The new size is twice the current length or the required size, whichever is larger. For
        // example, length 8 needing 20 grows to 20, while length 8 needing 10 grows to 16. With
        // capacity 0, doubling gives 0, so requiredSize decides.
        byte[] newData = new byte[Math.max(this.buffer.length << 1, requiredSize)];
        System.arraycopy(this.buffer, 0, newData, 0, count);
        this.buffer = newData;
    }

    public void append(byte[] b, int off, int len) {
        if (b == null) {
            // A null array is ignored silently rather than treated as an error.
            return;
        }
        // The (off + len) < 0 test catches int overflow when both values are large.
        if (off < 0 || off > b.length || len < 0 || (off + len) < 0 || (off + len) > b.length) {
            throw new IndexOutOfBoundsException();
        }
        if (len == 0) {
            return;
        }
        int newcount = this.count + len;
        if (newcount > buffer.length) {
            ensureCapacity(newcount);
        }
        System.arraycopy(b, off, this.buffer, this.count, len);
        this.count = newcount;
    }

    public byte[] toByteArray() {
        byte[] newData = new byte[this.count];
        if (this.count > 0) {
            System.arraycopy(this.buffer, 0, newData, 0, this.count);
        }
        return newData;
    }

}
