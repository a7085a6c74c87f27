/*
 * Player variant that applies playback speed through MediaPlayer's PlaybackParams, which exist
 * only from API 23 (M) on; on older releases the call does nothing.
 */
package com.dorrobex.video;

import android.content.Context;
import android.media.PlaybackParams;
import android.os.Build;

class PlaybackSpeedVideoPlayer extends VideoPlayer {

    public PlaybackSpeedVideoPlayer(Context context) {
        super(context);
    }

    @Override
    protected void applyPlaybackRate(float rate) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mediaPlayer == null) return;
            isPlaying();
            PlaybackParams playbackParams = mediaPlayer.getPlaybackParams();
            if (playbackParams == null) playbackParams = new PlaybackParams();

            playbackParams.setSpeed(rate);
            mediaPlayer.setPlaybackParams(playbackParams);

            // A rate of 0 marks the player paused and a positive rate marks it playing; a negative
            // rate leaves the state untouched.
            if (0f == rate) {
                setState(PlayerState.PAUSE);
            } else if (rate > 0f) {
                setState(PlayerState.PLAY);
            }
        }
    }

}
