/*
 * Plays a uri in a TextureView through one MediaPlayer at a time, holding start and seek requests
 * until the player's asynchronous preparation finishes. openUri releases any earlier player,
 * builds a new one whose listeners forward to the listener fields, and calls prepareAsync. The
 * prepared callback then issues the pending seek, notifies the listener and starts playback if a
 * start was asked for. The Surface is made and released in the texture callbacks and given to
 * whichever player exists, so the texture and the player may appear in either order, and resume
 * rebuilds the player from the stored uri after releasePlayer.
 */
package com.dorrobex.referer.ui.widget.video.controller;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.TextureView;

import com.dorrobex.media.controller.MediaController;

import java.io.IOException;

/**
 * A TextureView that plays a uri through a MediaPlayer: start and seek wait for the player to be
 * prepared, the picture goes to the view's surface once it exists.
 */
public class MediaTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * The current player; null before the first openUri and after releasePlayer, so every call on
     * it is guarded by prepared or a null check.
     */
    private MediaPlayer player;
    private Uri uri;
    private Surface surface;
    /**
     * True only from the prepared callback until releasePlayer; playback calls check it because a
     * MediaPlayer must be prepared before start, seekTo and position queries.
     */
    private boolean prepared;
    /**
     * A start asked for before preparation; pause clears it, so a pause before preparation cancels
     * an earlier start.
     */
    private boolean startRequested;
    /**
     * A seek asked for before preparation, applied once in the prepared callback; 0 means no seek
     * is pending.
     */
    private int pendingSeek;

    private MediaPlayer.OnPreparedListener onPrepared;
    private MediaPlayer.OnCompletionListener onCompletion;
    private MediaPlayer.OnErrorListener onError;
    private MediaPlayer.OnInfoListener onInfo;
    private MediaPlayer.OnVideoSizeChangedListener onVideoSizeChanged;
    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdate;

    /**
     * Registers itself so the texture callbacks below track the view's surface.
     */
    public MediaTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        onCompletion = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        onError = l;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        onInfo = l;
    }

    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener l) {
        onVideoSizeChanged = l;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
        onBufferingUpdate = l;
    }

    /**
     * The listener lambdas read the fields when an event arrives, so listeners set after openUri
     * still take effect.
     */
    public void openUri(Uri uri) {
        releasePlayer();
        this.uri = uri;
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            // The pending seek is issued before the listener and the deferred start, so playback
            // begins from it.
            prepared = true;
            if (pendingSeek > 0) {
                mp.seekTo(pendingSeek);
                pendingSeek = 0;
            }
            if (onPrepared != null) onPrepared.onPrepared(mp);
            if (startRequested) start();
        });
        player.setOnCompletionListener(mp -> {
            if (onCompletion != null) onCompletion.onCompletion(mp);
        });
        // With no error listener this returns false, which MediaPlayer treats as unhandled and
        // follows with the completion callback.
        player.setOnErrorListener((mp, what, extra) -> onError != null && onError.onError(mp, what, extra));
        player.setOnInfoListener((mp, what, extra) -> onInfo != null && onInfo.onInfo(mp, what, extra));
        player.setOnVideoSizeChangedListener((mp, w, h) -> {
            if (onVideoSizeChanged != null) onVideoSizeChanged.onVideoSizeChanged(mp, w, h);
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (onBufferingUpdate != null) onBufferingUpdate.onBufferingUpdate(mp, percent);
        });
        // If the texture already exists the new player draws to it at once; otherwise
        // onSurfaceTextureAvailable attaches it later.
        if (surface != null) {
            player.setSurface(surface);
        }
        try {
            player.setDataSource(getContext(), uri);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // Failures from setDataSource or prepareAsync reach the error listener as
            // MEDIA_ERROR_UNKNOWN; prepared stays false, so later start and seek calls are only
            // recorded.
            if (onError != null) onError.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void start() {
        if (prepared) {
            player.start();
        } else {
            // The prepared callback calls start again when this flag is set.
            startRequested = true;
        }
    }

    public void pause() {
        startRequested = false;
        if (prepared) {
            player.pause();
        }
    }

    /** Pauses and goes back to the beginning. */
    public void stop() {
        // pause clears startRequested first, so stopping before preparation leaves neither a start
        // nor a pending seek.
        pause();
        seekTo(0);
    }

    /** Opens the uri again after the player was released. */
    public void resume() {
        // Does nothing while a player exists, so it does not restart a paused player.
        if (player == null && uri != null) {
            openUri(uri);
        }
    }

    public boolean isPlaying() {
        // False before preparation and after release, without querying the player.
        return prepared && player.isPlaying();
    }

    public void seekTo(int ms) {
        if (prepared) {
            player.seekTo(ms);
        } else {
            pendingSeek = ms;
        }
    }

    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    /**
     * Resets the flags so the guards above stop reaching the released player; the uri is kept for
     * resume.
     */
    public void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        startRequested = false;
    }

    public void attachController(MediaController controller) {
        if (controller != null) {
            controller.setPlayer(this);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // Kept for players made later; a player made before the texture receives it here.
        surface = new Surface(texture);
        if (player != null) player.setSurface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // The player lets go of the Surface before it is released; returning true lets the view
        // release the SurfaceTexture itself.
        if (player != null) player.setSurface(null);
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
