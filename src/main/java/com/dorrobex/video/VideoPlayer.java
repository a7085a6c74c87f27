/*
 * Wraps MediaTextureView playback in a state machine and fans its MediaPlayer callbacks out to
 * four listener lists: state, buffering, progress and metadata. Looping, mute and playback rate
 * are stored and applied to the MediaPlayer handed over in onPrepared, where READY is set and
 * autoplay starts. Starting a prepared player also starts a ticker that reports position on each
 * whole second while playing. State changes are reported only when the value differs, but buffer
 * flags are reported on every call. Video size changes resize the view inside its container to
 * keep the aspect ratio.
 */
package com.dorrobex.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.dorrobex.a.style.ColorUtils;
import com.dorrobex.referer.ui.widget.component.layout.ComponentLayoutParams;
import com.dorrobex.ui.container.ContainerLayout;
import com.dorrobex.media.controller.MediaController;
import com.dorrobex.referer.ui.widget.video.controller.MediaTextureView;

import java.util.ArrayList;
import java.util.List;

/**
 * Video player viewer
 */
class VideoPlayer extends MediaTextureView implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener {

    /**
     * On API 23 (M) and later the speed-capable subclass is returned; below that, rate changes
     * have no effect.
     */
    static VideoPlayer create(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? new PlaybackSpeedVideoPlayer(context) : new VideoPlayer(context);
    }

    /**
     * Playback state
     */
    public enum PlayerState {
        /**
         * The player was not prepared
         */
        EMPTY,

        /**
         * The media source was opened
         */
        OPEN,

        /**
         * The player was ready to play
         */
        READY,

        /**
         * Data loading
         */
        STALE,

        /**
         * The player is playing
         */
        PLAY,

        /**
         * The player was paused
         */
        PAUSE,

        /**
         * An error occurred
         */
        FAIL,

        /**
         * Playback completed
         */
        FINISH
    }

    private int videoWidth = 0;
    private int videoHeight = 0;

    /**
     * Last MediaPlayer buffering percentage, kept so that repeated equal updates are dropped.
     */
    private int bufferPercent;
    /**
     * Every call to setBuffered in this class passes 0 or 1, so this holds one of those two
     * values.
     */
    private float bufferedPercent;

    private boolean autoPlay = false;
    private boolean looping = false;
    private boolean muted = false;
    private int seekPosition;

    /**
     * Null means no rate was requested; reads then report 1.
     */
    private Float playbackRate;

    private final List<StateListener> stateListeners;
    private final List<BufferListener> bufferListeners;
    private final List<ProgressListener> progressListeners;
    private final List<MetadataListener> metadataListeners;

    private PlayerState state;
    /**
     * Set in onPrepared and cleared by release or a null URI; subclasses read it directly.
     */
    protected MediaPlayer mediaPlayer;

    public VideoPlayer(Context context) {
        super(context);
        stateListeners = new ArrayList<>();
        bufferListeners = new ArrayList<>();
        progressListeners = new ArrayList<>();
        metadataListeners = new ArrayList<>();

        // The view registers itself for all six MediaPlayer callbacks before any source is opened.
        setOnInfoListener(this);
        setOnPreparedListener(this);
        setOnErrorListener(this);
        setOnCompletionListener(this);
        setOnVideoSizeChangedListener(this);
        setOnBufferingUpdateListener(this);
        state = PlayerState.EMPTY;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Up to API 28 (P), only visible changes reach the superclass; hidden and gone changes
        // stop here.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            if (visibility != View.VISIBLE) {
                return;
            }
        }
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // Setup runs once per MediaPlayer instance, and a repeat prepare with the same player is
        // ignored. Looping is applied before READY is announced, and autoplay starts before volume
        // and rate are applied.
        if (mediaPlayer != player) {
            mediaPlayer = player;
            player.setLooping(looping);
            notifyMetadata(player.getVideoWidth(), player.getVideoHeight(), player.getDuration());
            setState(PlayerState.READY);
            if (autoPlay) {
                start();
            }
            if (muted) {
                mediaPlayer.setVolume(0, 0);
            } else {
                mediaPlayer.setVolume(1, 1);
            }
            if (playbackRate != null) applyPlaybackRate(playbackRate);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // A repeat of the same percentage does not notify the progress listeners.
        if (bufferPercent != percent) {
            bufferPercent = percent;
            notifyBufferChanged();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setState(PlayerState.FINISH);
        setBuffered(0);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // The first rendered frame clears the default background so the video shows through.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            updateBackground(true);
        }
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                setState(PlayerState.STALE);
                setBuffered(0);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                // After buffering ends or the first frame renders, a stopped player becomes PAUSE,
                // and a running one becomes PLAY unless it was already paused.
                if (!mp.isPlaying()) {
                    setState(PlayerState.PAUSE);
                    setBuffered(0);
                } else if (PlayerState.PAUSE != state) {
                    setState(PlayerState.PLAY);
                    setBuffered(1);
                }
                break;
        }
        return true;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Any error moves to FAIL and clears the buffered flag; the what and extra codes are not
        // examined.
        setState(PlayerState.FAIL);
        setBuffered(0);
        return true;
    }

    protected void onSizeChanged(int widthMeasureSpec, int heightMeasureSpec, int oldW, int oldH) {
        // Clips drawing to the view's new width and height.
        setClipBounds(new Rect(0, 0, widthMeasureSpec, heightMeasureSpec));
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
        // Only a real size change triggers a relayout, sized against the parent view's current
        // width and height.
        if (videoWidth != width || videoHeight != height) {
            videoWidth = width;
            videoHeight = height;
            applyAspectLayout(((View) getParent()).getWidth(), ((View) getParent()).getHeight());
        }
    }

    public void updateVideoLayout(int width, int height) {
        // Does nothing until a nonzero video size is known.
        if (videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        applyAspectLayout(width, height);
    }

    private void applyAspectLayout(int width, int height) {
        if (videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        // The view's layout params must be ComponentLayoutParams and its parent a ContainerLayout,
        // or the casts here and below throw.
        ComponentLayoutParams layoutParams = (ComponentLayoutParams) getLayoutParams();
        if (layoutParams == null) return;

        // Compares aspect ratios by cross-multiplying. A 1080x1920 video in a 1000x1000 box gives
        // 1,080,000 < 1,920,000, so it is narrower and fills the height. A 1920x1080 video gives
        // 1,920,000 > 1,080,000 and fills the width. Equal ratios keep the current params but
        // still request a layout.
        if (videoWidth * height < width * videoHeight) {
            layoutParams.setWidth("auto");
            layoutParams.setHeight("100%");
            layoutParams.setLeft("auto");
            layoutParams.setTop("auto");
        } else if (videoWidth * height > width * videoHeight) {
            layoutParams.setWidth("100%");
            layoutParams.setHeight("auto");
            layoutParams.setRight("auto");
            layoutParams.setBottom("auto");
        }
        setLayoutParams(layoutParams);
        ((ContainerLayout) getParent()).requestChildLayout(this);
    }

    @Override
    public void start() {
        // Marks the buffer as full and maps PAUSE to PLAY and FINISH to OPEN before delegating;
        // other states stay as they are.
        setBuffered(1);
        if (state == PlayerState.PAUSE) {
            setState(PlayerState.PLAY);
        } else if (state == PlayerState.FINISH) {
            setState(PlayerState.OPEN);
        }
        super.start();
        // The ticker runs only once a prepared MediaPlayer exists.
        if (mediaPlayer != null) {
            startProgressTicker();
        }
    }

    @Override
    public void pause() {
        setState(PlayerState.PAUSE);
        setBuffered(0);
        super.pause();
    }

    public void release() {
        // The pending tick is removed first so no further progress reports are posted.
        removeCallbacks(progressTicker);
        releasePlayer();
        mediaPlayer = null;
    }

    /**
     * Set by pauseIfPlaying and read by resumeIfWasPlaying; call them in that order.
     */
    boolean wasPlaying;

    public void pauseIfPlaying() {
        wasPlaying = isPlaying();
        if (wasPlaying) {
            pause();
        }
    }

    public void resumeIfWasPlaying() {
        if (wasPlaying) {
            start();
        }
    }

    public void setVideoUri(Uri uri) {
        // A null URI drops the player reference and returns to EMPTY, so the next onPrepared runs
        // its setup again.
        if (uri == null) {
            mediaPlayer = null;
            setState(PlayerState.EMPTY);
        } else {
            setState(PlayerState.OPEN);
            openUri(uri);
        }
    }

    public void setController(MediaController controller) {
        if (controller != null) {
            attachController(controller);
        } else {
            attachController((MediaController) null);
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setMuted(boolean m) {
        this.muted = m;
        if (mediaPlayer != null) {
            if (muted) {
                mediaPlayer.setVolume(0, 0);
            } else {
                mediaPlayer.setVolume(1, 1);
            }
        }
    }

    public void setSeekPosition(int timeStamp) {
        this.seekPosition = timeStamp;
        // Zero or negative positions are stored but do not seek.
        if (seekPosition > 0) {
            seekTo(seekPosition);
        }
    }

    public void setPlaybackRate(Float rate) {
        if (playbackRate != rate) {
            playbackRate = rate;
            // A null rate is applied as 1.
            applyPlaybackRate(rate != null ? rate : 1f);
        }
    }

    /**
     * Empty here, so the rate is only stored; the speed-capable subclass overrides it.
     */
    protected void applyPlaybackRate(float rate) {
    }

    public float getPlaybackRate() {
        return playbackRate != null ? playbackRate : 1f;
    }

    public float getBufferedPercent() {
        return bufferedPercent;
    }

    public PlayerState getState() {
        return state;
    }

    public void addStateListener(StateListener listener) {
        stateListeners.add(listener);
    }

    public void addProgressListener(ProgressListener listener) {
        progressListeners.add(listener);
    }

    public void addBufferListener(BufferListener listener) {
        bufferListeners.add(listener);
    }

    public void addMetadataListener(MetadataListener listener) {
        metadataListeners.add(listener);
    }

    private void updateBackground(boolean isPlaying) {
        if (isPlaying)
            setBackgroundColor(Color.TRANSPARENT);
        else
            setBackgroundColor(ColorUtils.defaultColor);
    }

    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            int currentPosition = updateProgress();
            if (isPlaying()) {
                // Next tick at the next whole second.
                int delay = 1000 - (currentPosition % 1000);
                // At position 12345 the delay is 1000 - 345 = 655 ms, landing on 13000. Ticking
                // stops once playback stops and begins again on the next start.
                postDelayed(progressTicker, delay);
            }
        }
    };

    private void startProgressTicker() {
        // Removing first leaves at most one pending tick, even when start is called repeatedly.
        removeCallbacks(progressTicker);
        post(progressTicker);
    }

    /**
     * @return Current position
     */
    private int updateProgress() {
        // Before preparation the position is reported as 0 and nothing is sent.
        if (mediaPlayer == null)
            return 0;

        int position = getCurrentPosition();
        int total = getDuration();

        if (total > 0) {
            // Per-mille of the duration, computed in long so large positions do not overflow int:
            // 30000 of 120000 ms gives 250. A zero or negative duration sends nothing.
            int permille = (int) (1000L * position / total);
            notifyProgress(position, total, permille);
        }
        return position;
    }

    protected void setState(PlayerState s) {
        // Listeners hear only real transitions, with the new state.
        if (state != s) {
            state = s;

            for (int i = 0; i < stateListeners.size(); i++) {
                stateListeners.get(i).onStateChanged(state);
            }
        }
    }

    /**
     * Unlike setState, it notifies every time, even when the value is unchanged.
     */
    protected void setBuffered(int buffered) {
        bufferedPercent = buffered;
        for (int i = 0; i < bufferListeners.size(); i++) {
            bufferListeners.get(i).onBuffer(buffered);
        }
    }

    private void notifyBufferChanged() {
        // Buffer percentages go to the progress listeners, not the buffer listeners.
        for (int i = 0; i < progressListeners.size(); i++) {
            progressListeners.get(i).onBufferChanged(bufferPercent);
        }
    }

    private void notifyProgress(int position, int total, int progress) {
        for (int i = 0; i < progressListeners.size(); i++) {
            progressListeners.get(i).onProgress(position, total, progress);
        }
    }

    private void notifyMetadata(int width, int height, int total) {
        for (int i = 0; i < metadataListeners.size(); i++) {
            metadataListeners.get(i).onMetadata(width, height, total);
        }
    }

    public interface StateListener {
        public void onStateChanged(PlayerState state);
    }

    public interface ProgressListener {
        public void onProgress(int position, int total, int progress);

        public void onBufferChanged(int progress);
    }

    public interface BufferListener {
        public void onBuffer(int progress);
    }

    public interface MetadataListener {
        public void onMetadata(int width, int height, int total);
    }

}
