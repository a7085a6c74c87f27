package com.evdavex.web;

/**
 * A request for the text of a local file; it stands for the file's path.
 */
public class FontRequest {

    private final String path;

    public FontRequest(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return path;
    }
}
