/*
 * Layers a poster image, a lazily created VideoPlayer and an optional MediaController bar inside
 * one container. Setters record each setting in a field and forward it only when the player
 * exists. The first play calls initPlayer, which copies loop, mute, start time, rate and uri into
 * the new player and registers this view as its state, progress, metadata and buffer listener.
 * Player callbacks become PlaybackEventNotifier calls with positions cut to whole seconds, and the
 * poster hides once playback starts, while controller callbacks go to an outside
 * ControllerListener when one is set.
 */
package com.dorrobex.video;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorrobex.referer.AppContext;
import com.dorrobex.image.ImageLoader;
import com.dorrobex.a.style.StyleManager;
import com.dorrobex.ui.container.ContainerLayout;
import com.dorrobex.widget.image.ImageLoadView;
import com.dorrobex.referer.ui.widget.component.layout.ComponentLayoutParams;
import com.dorrobex.video.VideoPlayer.BufferListener;
import com.dorrobex.video.VideoPlayer.MetadataListener;
import com.dorrobex.video.VideoPlayer.PlayerState;
import com.dorrobex.video.VideoPlayer.ProgressListener;
import com.dorrobex.video.VideoPlayer.StateListener;
import com.dorrobex.media.controller.ControllerListener;
import com.dorrobex.media.controller.MediaController;
import com.evdavex.app.cache.BitmapRequest;

class VideoView extends ContainerLayout implements ControllerListener,
		StateListener, BufferListener, ProgressListener, MetadataListener {

    private Uri uri;
    private boolean autoplay = false;
    private boolean loop = false;
    private boolean muted = false;
    private boolean controls = true;
    /**
     * Seek position applied through setSeekPosition, either now or when initPlayer runs; it is
     * kept apart from currentTime, which is only sought on a live player.
     */
    private int startTime;
    private int currentTime;
    private float playbackRate = 1.0f;

    /**
     * Set by initPlayer and not cleared anywhere in this class, so the player is built at most
     * once per view.
     */
    private boolean initialized;
    private VideoPlayer player;
    private ImageLoadView posterView;
    private MediaController controlsView;

    // Default full screen orientation
    public static final int defaultMode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
            ? ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
            : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;

    /**
     * Receives the controller's fullscreen and controls-unavailable callbacks; when it is null,
     * onControlsUnavailable starts playback itself.
     */
    private ControllerListener controlListener;
    /**
     * Target for playback events; each callback checks it for null, so events are dropped until
     * setPlayerListener is called.
     */
    private PlaybackEventNotifier playerListener;

    public VideoView(AppContext context) {
        super(context);
        initPosterView();
    }

    public final void setUri(Uri uri) {
        // Null and unchanged URIs are ignored, so setting the same source again neither reloads
        // the player nor retriggers autoplay. Before the player exists, the uri waits here for
        // initPlayer.
        if (uri == null)
            return;

        if (!uri.equals(this.uri)) {
            this.uri = uri;
            if (player != null) {
                player.setVideoUri(uri);
            }
            if (autoplay)
                play();
        }
    }

    public final void setAutoplay(boolean autoplay) {

        // Turning autoplay on plays at once, creating the player even when no uri is set yet.
        this.autoplay = autoplay;
        if (this.autoplay)
            play();

    }

    public final void setPoster(Uri poster) {
        // A null poster is ignored, so an image already shown stays visible.
        if (poster == null)
            return;

        loadPoster(poster.toString());
    }

    public final void setControls(boolean controls) {
        // Also run from initPlayer, because a call made before the player existed could not attach
        // the controller to it.
        this.controls = controls;
        this.setControlsVisible(this.controls);
    }

    /**
     * Returns the controls flag, not the playback state; getPlayerState gives the player state.
     */
    public final boolean getState() {
        return this.controls;
    }

    public final void setLoop(boolean loop) {
        this.loop = loop;

        if (player != null)
            player.setLooping(loop);
    }

    public final void setMuted(boolean muted) {
        this.muted = muted;

        if (player != null)
            player.setMuted(muted);
    }

    public final void setStartTime(int startTime) {
        this.startTime = startTime;

        if (player != null)
            player.setSeekPosition(this.startTime);
    }

    public final void setCurrentTime(int startTime) {
        this.currentTime = startTime;

        // Only positive times reach an existing player; a time of 0, or any time set before the
        // player exists, stays in the field, and initPlayer does not read it.
        if (this.currentTime > 0 && player != null)
            seekTo(this.currentTime);
    }

    public final void setPlaybackRate(float rate) {
        // An unchanged rate returns early; because the field starts at 1.0, a fresh view ignores
        // setPlaybackRate(1.0), and initPlayer still passes 1.0.
        if (this.playbackRate == rate)
            return;

        this.playbackRate = rate;

        if (player != null)
            player.setPlaybackRate(this.playbackRate);
    }


    public final void play() {
        // Both branches start the player; on the first call it is built through initPlayer.
        if (this.initialized) {
            start();
        } else {
            initPlayer();
            start();
        }
    }

    public void start() {
        if (player != null)
            player.start();
    }

    public final boolean isPlaying() {
        if (player != null && player.isPlaying())
            return true;
        else
            return false;
    }

    public final void pause() {
        if (player != null)
            player.pause();
    }

    public final void stop() {
        if (player != null)
            player.stop();
    }

    public final void resume() {
        if (player != null)
            player.resume();
    }

    public final void seekTo(int time) {
        if (player != null)
            player.seekTo(time);
    }

    public final float getPlaybackRate() {
        if (player != null)
            return player.getPlaybackRate();
        // Without a player this reads 1.0 whatever rate is stored; in the same case, current time
        // reads -1 and duration reads 0.
        return 1.0f;
    }

    public final PlayerState getPlayerState() {
        if (player != null)
            return player.getState();
        return PlayerState.EMPTY;
    }

    public final int getCurrentTime() {
        if (player != null)
            return player.getCurrentPosition();
        return -1;
    }

    public final int getDuration() {
        if (player != null)
            return player.getDuration();
        return 0;
    }

    public final void refreshControls() {
        // Calls clickFullscreen on the controller only if setControlsVisible has already created
        // it.
        if (this.controlsView != null)
            this.controlsView.clickFullscreen();
    }

    @Override
    public void onStateChanged(PlayerState state) {
        // isShown also checks ancestors, so this fires only while the poster is actually on
        // screen. It runs before the listener check, so the poster hides with or without a
        // listener.
        if (state == PlayerState.PLAY && posterView.isShown()) {
            posterView.setVisibility(View.GONE);
        }

        if (this.playerListener == null)
            return;
        // States with no case, EMPTY among them, fire nothing.
        switch (state) {
            case STALE:
                this.playerListener.fireWaiting();
                break;
            case PLAY:
                this.playerListener.firePlay();
                break;
            case PAUSE:
                this.playerListener.firePause();
                break;
            case FAIL:
                this.playerListener.fireError();
                break;
            case FINISH:
                this.playerListener.fireEnded();
                break;
        }
    }

    @Override
    public void onBuffer(int percent) {
    }

    @Override
    public void onBufferChanged(int duration) {
        // The value is forwarded unscaled, unlike the positions in onProgress and onMetadata.
        if (this.playerListener != null)
            this.playerListener.fireProgress(duration);
    }

    @Override
    public void onProgress(int current, int duration, int precent) {
        if (this.playerListener != null) {
            // Integer division truncates: current 12750 and duration 90500 reach fireTimeUpdate as
            // 12 and 90.
            int duration2 = duration / 1000;
            int current2 = current / 1000;
            this.playerListener.fireTimeUpdate(current2, duration2);
        }
    }

    @Override
    public void onMetadata(int percent, int total, int current) {
        if (this.playerListener != null) {
            // Only current is divided by 1000; percent and total pass through unchanged.
            int current2 = current / 1000;
            this.playerListener.fireMetadata(percent, total, current2);
        }
    }

    @Override
    public void onFullscreenChanged(boolean isFullscreen) {
        if (this.controlListener != null)
            this.controlListener.onFullscreenChanged(isFullscreen);
    }

    @Override
    public void onControlsUnavailable() {
        // With no outside listener, the view falls back to playing on its own.
        if (this.controlListener != null)
            this.controlListener.onControlsUnavailable();
        else
            play();
    }

    public final void setPlayerListener(PlaybackEventNotifier listener) {
        this.playerListener = listener;
    }

    public final void setControlListener(ControllerListener listener) {
        this.controlListener = listener;
    }

    public final void release() {
        // The player is released, detached and nulled, so later calls become no-ops; initialized
        // stays true, so a later play does not rebuild it.
        if (player != null) {
            player.release();
            removeView(player);
            player = null;
        }
    }

    public final void reset() {
        // Unlike release, this leaves the player attached and referenced.
        if (player != null) {
            player.release();
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth,
                                 int oldHeight) {
        // The player relays out the video at the new size; before it exists, size changes are
        // ignored here.
        if (player != null)
            player.updateVideoLayout(width, height);
    }

    private void initPosterView() {
        // The poster fills the view and starts hidden; loadPoster shows it once an image arrives.
        posterView = new ImageLoadView(getAppContext());
        posterView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        ComponentLayoutParams lp = new ComponentLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setPosition(2);
        lp.setWidth("100%");
        lp.setHeight("100%");
        posterView.setLayoutParams(lp);

        posterView.setVisibility(View.GONE);
        addView(posterView);
    }

    private void initPlayer() {
        if (this.initialized)
            return;

        this.initialized = true;

        // Settings stored by earlier setter calls are copied in here, so values set before the
        // first play take effect.
        player = VideoPlayer.create(getContext());
        player.setLooping(this.loop);
        player.setMuted(this.muted);
        player.setSeekPosition(this.startTime);
        player.setPlaybackRate(this.playbackRate);
        player.addStateListener(this);
        player.addProgressListener(this);
        player.addMetadataListener(this);
        player.addBufferListener(this);

        ComponentLayoutParams lp = new ComponentLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setPositionMode(2);
        lp.setWidth("100%");
        lp.setHeight("auto");
        lp.setBottom("auto");
        lp.setRight("auto");
        player.setLayoutParams(lp);
        // Index 0 puts the player first in child order, beneath the poster and the controller bar
        // added later.
        addView(player, 0);

        this.setControlsVisible(this.controls);

        // A uri set before the first play is applied here; with none, the player gets no uri until
        // setUri is called.
        if (uri != null) {
            player.setVideoUri(uri);
        }

    }

    private void setControlsVisible(boolean visible) {

        // Built once and kept, so hiding and showing reuse one controller; its height is capped at
        // 44 units converted by StyleManager.toPixels.
        if (controlsView == null) {
            controlsView = new MediaController(getContext());

            ComponentLayoutParams lp = new ComponentLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setWidth("100%");
            lp.setMaxHeight((float) StyleManager.toPixels(44));
            lp.setPosition(2);
            lp.setTop(0.0f);
            lp.setLeft(0.0f);
            controlsView.setLayoutParams(lp);
        }

        if (!visible) {
            // Hiding detaches the bar and unhooks it from the player but keeps the instance.
            removeView(controlsView);
            if (player != null) {
                player.setController(null);
            }
        } else {
            // The parent check avoids adding the same child twice, which ViewGroup.addView rejects
            // with an exception; this view is bound to the controller only when it is attached.
            if (controlsView.getParent() == null) {
                addView(controlsView);
                controlsView.bindControls(this);
            }
            if (player != null)
                player.setController(controlsView);
        }

    }

    private void loadPoster(String posterUri) {
        BitmapRequest request = BitmapRequest.of(posterUri);
        // The poster becomes visible only once the image is ready; a failed load changes nothing.
        getAppContext().getImageLoader().load(request, new ImageLoader.Callback() {
            @Override
            public void onResourceReady(Drawable bitmap) {
                posterView.setLoadedDrawable(bitmap);
                posterView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
            }

        });
    }

}
