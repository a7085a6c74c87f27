/*
 * Maps the recorder's supported formats to file extensions; fromExtension needs an exact,
 * case-sensitive match.
 */
package com.evdavex.audio.media;

/**
 * 通用音频格式
 */
public enum AudioFormat {
	
	AMR("amr"), WAV("wav"), PCM("pcm");
	
	private final String extension;
	
	private AudioFormat(String extension) {
		this.extension = extension;
	}
	public static final AudioFormat fromExtension(String extension) {
		for (AudioFormat format : AudioFormat.values()) {
			if (format.extension.equals(extension)) {
				return format;
			}
		}
		// Unknown or null extensions fall back to AMR.
		return AMR;
	}
}
