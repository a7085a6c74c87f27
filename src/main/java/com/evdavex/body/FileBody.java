/*
 * Exposes a readable regular file as a body source, checked once at construction; a null file is
 * allowed and acts as an empty, zero-length body named "noname".
 */
package com.evdavex.body;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FileBody implements BodySource {

    private File file;
    private String name;

    /**
     * Rejects directories and unreadable files up front with FileNotFoundException, so a bad path
     * fails here and not on the first read.
     */
    public FileBody(File file) throws FileNotFoundException {
        this.file = file;
        if (this.file != null) {
            if (!this.file.isFile()) {
                throw new FileNotFoundException("File is not a normal file.");
            }
            if (!this.file.canRead()) {
                throw new FileNotFoundException("File is not readable.");
            }
            this.name = file.getName();
        }
    }

    @Override
    public long getLength() {
        long length = 0;
        if (this.file != null) {
            length = this.file.length();
        }
        return length;
    }

    @Override
    public String getName() {
        return (this.name == null) ? "noname" : this.name;
    }

    @Override
    public InputStream getContent() throws IOException {
        if (this.file != null) {
            // Each call opens a new stream on the file, so the content can be read more than once;
            // the caller must close each stream.
            return new FileInputStream(this.file);
        } else {
            return new ByteArrayInputStream(new byte[0]);
        }
    }
}
