/*
 * An immutable record of one script console line, which CacheEvent builds from a log callback.
 */
package com.dorrobex.cache.api;

/**
 * One console line of a page script: text, source, line and android.util.Log priority.
 */
public class CacheMessage {

    private final String message;
    /**
     * The name of the page the line came from, as CacheEvent passes it in.
     */
    private final String sourceId;
    private final int lineNumber;
    private final int level;

    public CacheMessage(String message, String sourceId, int lineNumber, int level) {
        this.message = message;
        this.sourceId = sourceId;
        this.lineNumber = lineNumber;
        this.level = level;
    }

    public String getMessage() {
        return message;
    }

    public String getSourceId() {
        return sourceId;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public int getLevel() {
        return level;
    }
}
