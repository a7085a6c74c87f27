/*
 * Records microphone audio either as AMR through MediaRecorder or as PCM through PcmRecorder,
 * which then rewrites it as WAV. While a recording of either kind is active, another start of that
 * kind is ignored. stop() stores the callback, and finishRecording() reports the outcome:
 * synchronously for AMR, and from PcmRecorder's thread for PCM and WAV.
 */
package com.evdavex.audio.media;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;

public class AudioRecorder {

	private MediaRecorder recorder;

	private String outputPath;

	private long startTime;

	private int duration;

	private RecordCallback callback;

	private PcmRecorder pcmRecorder;
	
	Context context;

	public interface RecordCallback {

		void onResult(boolean successful, String reason);

	}
	public AudioRecorder(Context context) {
		this.context = context;
	}

	public void start(String outputPath, AudioFormat format) {
		// WAV is recorded as raw PCM beside it (x.pcm) and converted to x.wav when recording stops.
		if (AudioFormat.PCM == format || AudioFormat.WAV == format) {
			startPcm(AudioFormat.WAV == format ? outputPath.replaceFirst("\\.wav$", ".pcm") : outputPath);
			return;
		}
		
		if (null != recorder) {
			return;
		}
		try {
			ensureParentDir(outputPath);
			this.outputPath = outputPath;
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// MediaRecorder needs this order: audio source, then output format, then encoder and
			// file, then prepare before start.
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(outputPath);
			recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
				@Override
				public void onError(MediaRecorder mr, int what, int extra) {
					// Reports to whichever callback the last stop() stored; with none stored yet
					// the outcome is dropped.
					finishRecording();
				}
			});
			recorder.prepare();
			recorder.start();
			startTime = System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
			finishRecording();
		}
	}

	public void stop(RecordCallback callback) {
		this.callback = callback;
		finishRecording();
	}
	private void finishRecording() {
		if (null != pcmRecorder) {
			// For PCM the result is not reported here; PcmRecorder's thread calls the callback
			// once the WAV is written.
			stopPcmRecording();
			return;
		}else if (recorder != null) {
			String reason = "";
			boolean successful = true;
			try {
				recorder.stop();
				// Whole seconds, truncated: a 2999 ms recording gives 2.
				duration = (int) ((System.currentTimeMillis() - startTime) / 1000);
			} catch (Exception e) {
				e.printStackTrace();
				successful = false;
				reason = e.getMessage();
			}
			// Released and cleared even on failure, so a later start() is accepted.
			recorder.release();
			recorder = null;
			notifyResult(successful, reason);
		}
	}

	private void startPcm(String outputPath) {
		if (null != pcmRecorder) {
			return;
		}
		try {
			ensureParentDir(outputPath);
			this.outputPath = outputPath;
			pcmRecorder = new PcmRecorder();
			pcmRecorder.start(outputPath);
			startTime = System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
			// If the PcmRecorder exists but its start failed, its stop() on the idle recorder does
			// nothing and the field is still cleared, so a retry is accepted.
			finishRecording();
		}
	}

	private void stopPcmRecording() {
		if (null != pcmRecorder) {
			try {
				pcmRecorder.stop(callback);
				// Measured when stop is requested, before the thread finishes writing and
				// converting.
				duration = (int) ((System.currentTimeMillis() - startTime) / 1000);
				pcmRecorder = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public String getOutputPath() {
		String outputPath = null == this.outputPath ? "" : this.outputPath;
		if (outputPath.endsWith(".pcm")) {
			// Callers get the path of the WAV the PCM file is converted to, so a PCM request also
			// ends as a .wav file, e.g. rec.pcm becomes rec.wav.
			outputPath = outputPath.replace(".pcm", ".wav");
		}
		return outputPath;
	}

	public int getDurationSeconds() {
		return duration;
	}

	private void ensureParentDir(String filePath) {
		File file = new File(filePath);
		File parentDir = file.getParentFile();
		if (null != parentDir && !parentDir.exists()) {
			parentDir.mkdirs();
		}
	}

	private void notifyResult(boolean successful, String reason) {
		if (null != callback) {
			callback.onResult(successful, reason);
		}
	}

}
