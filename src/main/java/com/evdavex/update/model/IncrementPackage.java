/*
 * Holds one downloadable increment: its list position, version number, silent flag, download URL
 * and extra text; toString prints version, silent and url only.
 */
package com.evdavex.update.model;

public class IncrementPackage {

    public final int index;
    public int version;
    public boolean silent;
    public String url;
    public String extra;

    public IncrementPackage(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("version: ").append(version).append(", ").append("silent: ").append(silent)
                .append(", ").append("url: ").append(url);
        return builder.toString();
    }
}
