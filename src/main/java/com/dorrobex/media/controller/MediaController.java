/*
 * A horizontal bar of two text buttons. The first starts or pauses the bound MediaTextureView; the
 * second flips a fullscreen flag and reports it to the ControllerListener. When no player is set,
 * a play press goes to the listener as onControlsUnavailable instead.
 */
package com.dorrobex.media.controller;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrobex.referer.ui.widget.video.controller.MediaTextureView;

/**
 * The controls bar of a video: play/pause and fullscreen.
 */
public class MediaController extends LinearLayout {

    private ControllerListener listener;
    private MediaTextureView player;
    /**
     * Starts false and flips on every fullscreen click, so the first click reports true.
     */
    private boolean fullscreen;

    public MediaController(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        addButton("\u25B6").setOnClickListener(v -> togglePlay());
        addButton("\u26F6").setOnClickListener(v -> clickFullscreen());
    }

    public void bindControls(ControllerListener listener) {
        this.listener = listener;
    }

    public void setPlayer(MediaTextureView player) {
        this.player = player;
    }

    /**
     * Public so that code outside the bar can toggle fullscreen too. The flag flips even when no
     * listener is bound.
     */
    public void clickFullscreen() {
        fullscreen = !fullscreen;
        if (listener != null) {
            listener.onFullscreenChanged(fullscreen);
        }
    }

    private void togglePlay() {
        // A press before setPlayer has run, or after it was set to null, becomes a listener notice
        // rather than a playback call.
        if (player == null) {
            if (listener != null) {
                listener.onControlsUnavailable();
            }
        } else if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
    }

    private TextView addButton(String text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        // The padding is in raw pixels, not dp, so it looks smaller on dense screens.
        button.setPadding(24, 0, 24, 0);
        addView(button);
        return button;
    }
}
