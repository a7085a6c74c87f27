/*
 * Exposes a video player as a UI component: it hosts one VideoView filling the element, forwards
 * source, playback and state calls to it, and redirects child views into it. Fullscreen moves the
 * element into a lazily created FullscreenDialog and back, pausing any playing video across the
 * move and restarting it afterwards. Script event delivery is set up on demand: the first enable
 * call builds a PlaybackEventNotifier around a script wrapper of this element and hands it to the
 * player as its listener.
 */
package com.dorrobex.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.image.ReferenceListener;
import com.dorrobex.referer.ui.widget.component.ComponentView;
import com.dorrobex.media.controller.ControllerListener;
import com.dorrobex.media.controller.FullscreenDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoElement extends ComponentView implements ReferenceListener, ControllerListener {

    /**
     * Kept for its event dispatcher and script bridge, used by the back handler and the event
     * notifier.
     */
    private AppContext host;
    /**
     * Null until one of the set...Enabled methods runs.
     */
    private PlaybackEventNotifier eventNotifier;

    private FullscreenDialog controller;
    private VideoView player;

    public VideoElement(AppContext host) {
        super(host.getContext());

        this.host = host;
        player = new VideoView(host);
        super.addView(player, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT); // Non-virtual
        player.setControlListener(this);
        setBackgroundColor(Color.BLACK);
    }

    /**
     * Child views added by index land inside the player, not beside it; the two removal methods
     * below act on the player's children in the same way.
     */
    @Override
    public void addView(View child, int index) {
        player.addView(child, index);
    }

    @Override
    public void removeViewAt(int index) {
        player.removeViewAt(index);
    }

    @Override
    public void removeView(View view) {
        player.removeView(view);
    }

    public final void setSrc(Uri uri) {
        player.setUri(uri);
    }

    public final void setAutoplay(boolean autoplay) {
        player.setAutoplay(autoplay);
    }

    public final void setPoster(Uri uri) {
        player.setPoster(uri);
    }

    public final void setControls(boolean controls) {
        player.setControls(controls);
    }

    public final void setLoop(boolean loop) {
        player.setLoop(loop);
    }

    public final void setMuted(boolean muted) {
        player.setMuted(muted);
    }

    public final void setInitialTime(int ms) {
        player.setStartTime(ms);
    }

    public final void setCurrentTime(int ms) {
        player.setCurrentTime(ms);
    }

    public final void setPlaybackRate(float speed) {
        player.setPlaybackRate(speed);
    }

    public final void play() {
        player.play();
    }

    public final boolean isPlaying() {
        return player.isPlaying();
    }

    public final void pause() {
        player.pause();
    }

    /**
     * Takes whole seconds and seeks in milliseconds, so 5 becomes 5000; a null value is ignored.
     */
    public final void seek(Integer seconds) {
        if (seconds != null) player.seekTo(seconds * 1000);
    }

    public final float getPlaybackRate() {
        return player.getPlaybackRate();
    }

    public final VideoPlayer.PlayerState getState() {
        return player.getPlayerState();
    }

    public final int getCurrentTime() {
        return player.getCurrentTime();
    }

    public int getDuration() {
        return player.getDuration();
    }

    public void start() {
        player.start();
    }

    public final void release() {
        player.release();
    }

    public final void reset() {
        player.reset();
    }

    /**
     * Entering fullscreen opens the dialog with VideoView.defaultMode as its size argument;
     * leaving it closes the dialog.
     */
    @Override
    public void onFullscreenChanged(boolean isFullscreen) {
        if (isFullscreen) {
            showControls(VideoView.defaultMode);
        } else {
            hideControls();
        }
    }

    @Override
    public void onControlsUnavailable() {
        play();
    }

    /**
     * Request code 1 resumes the player and 2 stops it; any other code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, Intent data) {
        switch (requestCode) {
            case 1:
                player.resume();
                break;
            case 2:
                player.stop();
                break;
        }
    }

    public final void stop() {
        player.stop();
    }

    public final void requestFullScreen(int orientation) {
        showControls(orientation);
    }

    public final void exitFullScreen() {
        hideControls();
    }

    /**
     * The context must be an Activity, since the dialog is built from it on first use and the cast
     * throws otherwise. The dialog and its back listener are created once and reused on later
     * calls.
     */
    public final void showControls(final int controller_size) {
        // Playback is paused before the element is handed to the dialog and restarted in a posted
        // Runnable, so start runs on a later message-loop turn after the view has moved.
        final boolean needPatch = isPlaying();
        if (needPatch) {
            pause();
        }

        if (controller == null) {
            Activity activity = (Activity) getContext();
            controller = new FullscreenDialog(activity);
            controller.setBackListener(new FullscreenDialog.BackListener() {
                @Override
                public void onBack() {
                    if (player != null) {
                        // When the player's getState reports false, the back press becomes a
                        // keyback event for the host; otherwise the player only refreshes its
                        // controls.
                        if (!player.getState()) {
                            host.getEventDispatcher().dispatchEvent("keyback", buildKeyBackEvent(), true);
                        } else {
                            player.refreshControls();
                        }
                    }
                }
            });
        }
        controller.showView(this, controller_size);
        controller.show();
        if (needPatch) {
            post(new Runnable() {
                @Override
                public void run() {
                    start();
                }
            });
        }
    }

    public final void hideControls() {
        // Nothing to undo if the dialog was never shown.
        if (controller == null) {
            return;
        }
        boolean needPatch = isPlaying();
        if (needPatch) {
            pause();
        }
        // Same pause and posted-restart pattern as showControls, wrapped around returning the view
        // and dismissing the dialog.
        controller.restoreView();
        controller.dismiss();

        if (needPatch) {
            post(new Runnable() {
                @Override
                public void run() {
                    start();
                }
            });
        }
    }

    /**
     * Lazy, so an element that never enables an event creates no wrapper or listener; later calls
     * reuse the first notifier.
     */
    private void ensureEventNotifier() {
        if (eventNotifier == null) {
            eventNotifier = new PlaybackEventNotifier(host.getScriptBridge().wrap(this));
            bindEventNotifier(eventNotifier);
        }
    }

    private final void bindEventNotifier(PlaybackEventNotifier eventNotifier) {
        player.setPlayerListener(eventNotifier);
    }

    public final void setPlayEnabled(boolean enabled) {
        ensureEventNotifier();
        eventNotifier.setPlayEnabled(enabled);
    }

    public final void setPauseEnabled(boolean enabled) {
        ensureEventNotifier();
        eventNotifier.setPauseEnabled(enabled);
    }

    public void setEndedEnabled(boolean enabled) {
        ensureEventNotifier();
        eventNotifier.setEndedEnabled(enabled);
    }

    public final void setTimeUpdateEnabled(boolean enabled) {
        ensureEventNotifier();
        eventNotifier.setTimeUpdateEnabled(enabled);
    }

    public final void setWaitingEnabled(boolean enabled) {
        ensureEventNotifier();
        eventNotifier.setWaitingEnabled(enabled);
    }

    public final void setErrorEnabled(boolean enabled) {
        ensureEventNotifier();
        eventNotifier.setErrorEnabled(enabled);
    }

    public final void setProgressEnabled(boolean enabled) {
        ensureEventNotifier();
        eventNotifier.setProgressEnabled(enabled);
    }

    public final void setLoadedMetadataEnabled(boolean enabled) {
        ensureEventNotifier();
        eventNotifier.setMetadataEnabled(enabled);
    }

    /**
     * Describes a short back key press; on JSONException the trace is printed and whatever was put
     * so far is returned.
     */
    private JSONObject buildKeyBackEvent() {
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("keyCode", KeyEvent.KEYCODE_BACK);
            jsonObject1.put("longPress", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject1;
    }

    @Override
    public String toString() {
        return "[video]";
    }

}
