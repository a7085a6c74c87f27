/*
 * Process-wide helper, created lazily by getInstance, that plays the system key-click effect and
 * reads the ringer mode. Both go through a lazily fetched AudioManager. At construction it also
 * builds a five-stream SoundPool, using the pre-Lollipop constructor or the Builder depending on
 * SDK level.
 */
package com.evdavex.audio.media;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.SparseIntArray;

import com.evdavex.app.util.SystemServices;

public final class SoundHelper {
	
	private final Context context;
	
	private AudioManager audioManager;
	
	private final SoundPool soundPool;
	
	private final SparseIntArray soundIds = new SparseIntArray();
	
	private static SoundHelper instance;

	public static SoundHelper getInstance(Context context) {
		// Not synchronized; the first caller's context is kept and contexts passed later are
		// ignored.
		if (null == instance) {
			instance = new SoundHelper(context);
		}
		return instance;
	}
	
	private SoundHelper(Context context) {
		// The application context is kept so the singleton does not hold on to the caller's
		// activity.
		this.context = context.getApplicationContext();
		SoundPool created;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			created = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		} else {
			SoundPool.Builder builder = new SoundPool.Builder();
			builder.setMaxStreams(5);
			builder.setAudioAttributes(new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_MEDIA)
					.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
			created = builder.build();
		}
		soundPool = created;
	}
	
	public void playClickSound() {
		try {
			AudioManager audioManager = getAudioManager();
			audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private AudioManager getAudioManager() {
		if (null == audioManager) {
			audioManager = SystemServices.getAudioManager(context);
		}
		return audioManager;
	}
	
	public static int getRingerMode(Context context) {
		SoundHelper helper = getInstance(context);
		AudioManager audioManager = helper.getAudioManager();
		int ringerMode = audioManager.getRingerMode();
		return ringerMode;
	}
	
}
