/*
 * Plays one audio source at a time through a single MediaPlayer. A call either resumes a paused
 * source or replaces the current one. Local paths and assets are opened through SourceOpener and
 * prepared synchronously. http URLs stream with asynchronous preparation, but only when
 * streamingEnabled is set. Error, completion and start failure all go through stop(), which
 * releases the player and closes the opened resource, before the PlaybackListener is told.
 */
package com.evdavex.audio.media;

import android.content.Context;
import android.media.MediaPlayer;

import com.evdavex.util.IoUtils;
import com.evdavex.util.PathUtil;
import com.evdavex.util.StringUtils;

import java.io.Closeable;
import java.io.FileDescriptor;
import java.io.IOException;

public class AudioPlayer {

	/**
	 * Off by default, so http sources are also normalized and opened through SourceOpener unless
	 * package code enables streaming.
	 */
	static boolean streamingEnabled = false;
	
	private MediaPlayer player;

	private String currentPath;

	private boolean paused;

	private PlaybackListener listener;

	/**
	 * Holds the stream or asset descriptor backing the player's file descriptor; it must stay open
	 * until stop() releases the player.
	 */
	private Closeable resource;

	private Context context;

	public AudioPlayer(Context context) {
		this.context = context;
	}

	public void setListener(PlaybackListener listener) {
		this.listener = listener;
	}

	public boolean play(String source) {
		// Resumes instead of restarting when paused and the call names no source or the same one,
		// raw or normalized.
		if (player != null && paused
				&& (StringUtils.isEmpty((CharSequence) source) || isCurrentSource(source))) {
			player.start();
			paused = false;
			return true;
		}
		stop();
		player = new MediaPlayer();
		try {
			boolean streaming = streamingEnabled
					&& source.startsWith("http");
			if (streaming) {
				player.setDataSource(source);
			} else {
				source = PathUtil.normalize(source);
				FileDescriptor descriptor = null;
				long offset = 0;
				long length = 0;
				SourceOpener.OpenedSource openedSource = SourceOpener.openSource(context, source);
				if (null != openedSource) {
					descriptor = openedSource.descriptor;
					offset = openedSource.offset;
					length = openedSource.length;
					this.resource = openedSource.resource;
				}
				player.setDataSource(descriptor, offset, length);
			}
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Returning true marks the error handled, so MediaPlayer does not also call
					// the completion listener.
					stop();
					notifyError(what, extra);
					return true;
				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stop();
					if (null != AudioPlayer.this.listener) {
						AudioPlayer.this.listener.onCompletion();
					}
				}
			});
			final MediaPlayer mediaPlayer = player;
			if (streaming) {
				startWhenPrepared(mediaPlayer);
			} else {
				prepareAndStart(mediaPlayer);
			}
			// Stored normalized for local files, which is why isCurrentSource also compares
			// against a normalized argument.
			this.currentPath = source;
			
			paused = false;
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			stop();
			// Exceptions report what = -1, extra = 0. -1 matches neither named code, giving
			// "UNKNOWN", and 0 takes the default branch, so the listener receives "UNKNOWN >
			// MEDIA_ERROR_IO".
			notifyError(-1, 0);
		}
		return false;
	}

	public void pause() {
		if (player != null && player.isPlaying()) {
			player.pause();
			paused = true;
		}
	}

	public void stop() {
		if (player != null) {
			try {
				player.release();
				player = null;
				paused = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs even when release() throws, so the descriptor is closed either way.
			IoUtils.closeQuietly(resource);
		}
	}

	private void prepareAndStart(MediaPlayer player)
			throws IllegalStateException, IOException {
		player.prepare();
		player.start();
	}

	private void startWhenPrepared(final MediaPlayer mediaPlayer) {
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mediaPlayer.start();
			}
		});
		mediaPlayer.prepareAsync();
	}

	private void notifyError(int what, int extra) {
		if (null != listener) {
			String errorMsg = "UNKNOWN";
			if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
				errorMsg = "MEDIA_ERROR_UNKNOWN";
			} else if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
				errorMsg = "MEDIA_ERROR_SERVER_DIED";
			}
			switch (extra) {
			case MediaPlayer.MEDIA_ERROR_IO:
				errorMsg += " > MEDIA_ERROR_IO";
				break;
			case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
				errorMsg += " > MEDIA_ERROR_TIMED_OUT";
				break;
			case MediaPlayer.MEDIA_ERROR_MALFORMED:
				errorMsg += " > MEDIA_ERROR_MALFORMED";
				break;
			case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
				errorMsg += " > MEDIA_ERROR_UNSUPPORTED";
				break;
			default:
				errorMsg += " > MEDIA_ERROR_IO";
			}
			listener.onError(errorMsg);
		}
	}

	private boolean isCurrentSource(String source) {
		return null != currentPath
				&& (currentPath.equals(source) || currentPath.equals(PathUtil.normalize(source)));
	}

}
