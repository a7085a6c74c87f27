/*
 * Wraps one AudioPlayer and one AudioRecorder for a Context, each created lazily on first use, so
 * calls made before then do nothing or return defaults. sendMessage sets the playback listener,
 * and hasMessage plays a path and reports success. putValue starts recording to token in the
 * format chosen by ext, and setListener or reset stops recording, handing the result to the stored
 * StoreCallback. getValue and getIntValue read the recorder's output path and its duration in
 * seconds.
 */
package com.uzmap.pkg.device;

import android.content.Context;

import com.evdavex.audio.media.AudioFormat;
import com.evdavex.audio.media.AudioPlayer;
import com.evdavex.audio.media.AudioRecorder;
import com.evdavex.audio.media.PlaybackListener;

public class MessageNotifier {
	
	private Context context;

	private AudioPlayer sender;

	private AudioRecorder store;

	private StoreCallback listener;

	public interface MessageCallback extends PlaybackListener {}

	public MessageNotifier(Context context) {
		this.context = context;
	}

	public final void sendMessage(MessageCallback callback) {
		ensureSender();
		sender.setListener(callback);
	}

	public final boolean hasMessage(String path) {
		ensureSender();
		return sender.play(path);
	}

	public final void start() {
		// start only pauses an existing player and never creates one.
		if (sender != null) {
			sender.pause();
		}
	}

	public final void stop() {
		if (sender != null) {
			sender.stop();
		}
	}

	public interface StoreCallback extends AudioRecorder.RecordCallback {}

	public final void putValue(String token, String ext) {
		ensureStore();
		store.start(token, AudioFormat.fromExtension(ext));
	}

	public final void setListener(StoreCallback cb) {
		listener = cb;
		notifyListener();
	}

	private final void notifyListener() {
		if (store != null) {
			store.stop(listener);
		}
	}

	public final String getValue() {
		return store != null ? store.getOutputPath() : "";
	}

	public final int getIntValue() {
		return store != null ? store.getDurationSeconds() : 0;
	}

	public final void reset() {
		stop();
		notifyListener();
	}

	private final void ensureSender() {
		if (null == sender) {
			sender = new AudioPlayer(context);
		}
	}

	private final void ensureStore() {
		if (null == store) {
			store = new AudioRecorder(context);
		}
	}
}
