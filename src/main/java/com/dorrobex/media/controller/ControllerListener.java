package com.dorrobex.media.controller;

/**
 * Hears the controls of a player: fullscreen toggled, or play pressed while there is no player.
 */
public interface ControllerListener {

    void onFullscreenChanged(boolean isFullscreen);

    void onControlsUnavailable();
}
