/*
 * Receives AudioPlayer's playback outcomes: a completion signal or a readable error message.
 */
package com.evdavex.audio.media;

public interface PlaybackListener {

	void onError(String errorMsg);

	void onCompletion();

}
