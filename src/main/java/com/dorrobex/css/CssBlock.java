/*
 * Base type for parsed stylesheet blocks: subclasses override getSelector and parseDeclarations,
 * and share the static helpers that clean property names and the line separator used in their
 * toString output.
 */
package com.dorrobex.css;

import java.io.Serializable;

public class CssBlock implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
    public static final String FILE_SEPARATOR = System.getProperty("file.separator");

    public String getSelector() {
        return null;
    }

    void parseDeclarations() {
    }

    public static String stripVendorPrefixes(String text) {
        // Prefixes are removed anywhere in the text, not only at the start, and "@keyframes " is
        // dropped too.
        return text.replace("-webkit-", "").replace("-moz-", "").replace("-ms-", "").replace("-o-", "")
                .replace("@keyframes ", "");
    }

    public static String toCamelCase(String text) {
        if (text == null) {
            return "";
        }
        int length = text.length();
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            if (c == '-') {
                // 跳过'-'并将其后字符转为大写
                if (++i < length) {
                    builder.append(Character.toUpperCase(text.charAt(i)));
                }
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
