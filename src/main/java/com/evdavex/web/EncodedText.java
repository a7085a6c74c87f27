/*
 * Holds a text value; needsLoad is true only while the text is non-null and nothing has been
 * cached.
 */
package com.evdavex.web;

/**
 * 编码的文件
 */
public class EncodedText {

    private final String text;
    private String cached;

    public EncodedText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public boolean needsLoad() {
        return cached == null && text != null;
    }
}
