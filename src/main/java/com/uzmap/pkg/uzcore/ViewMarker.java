/*
 * An empty interface: implementing it adds a type and no behaviour.
 */
package com.uzmap.pkg.uzcore;

public interface ViewMarker {
}
