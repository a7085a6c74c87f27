package com.uzmap.pkg.uzcore.uzmodule.options;

/**
 * A listener for a frame's state, as control/FrameBridge.addStateListener names it; nothing calls
 * a member of it.
 */
public interface StateListener {
}
