/*
 * Declares one no-argument refresh operation for objects that can be refreshed.
 */
package com.uzmap.pkg.uzcore;

public interface Refreshable {
    void refresh();
}
