/*
 * Captures 16 kHz mono 16-bit microphone samples on a background thread into a raw file, then
 * writes a WAV copy with a 44-byte header beside it. start() and stop() only change the volatile
 * state. The thread reads that state to leave its loop, then converts the file, releases the
 * AudioRecord, returns to idle and reports through the callback given to stop(). A new recording
 * is accepted only once the state is back to idle.
 */
package com.evdavex.audio.media;

import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.evdavex.util.IoUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class PcmRecorder {

	private RecordingThread recordingThread;

	private File outputFile = null;

	// 2 = idle, 1 = recording, 0 = stop requested
	private volatile int state = 2;

	private AudioRecorder.RecordCallback callback;

	public final void start(String outputFilePath) {
		if (state != 2) {
			return;
		}
		setOutputFile(new File(outputFilePath));
		recordingThread = new RecordingThread();
		state = 1;
		recordingThread.start();

	}

	public final void stop(AudioRecorder.RecordCallback callback) {
		if (state == 2) {
			return;
		}
		this.callback = callback;
		// The callback is written before this volatile write, so the thread, once it reads 0, also
		// sees the callback.
		state = 0;
	}

	private class RecordingThread extends Thread {

		private AudioRecord audioRecord;

		private int bufferSize = 0;

		RecordingThread() {
			// The minimum buffer size serves both as the AudioRecord's internal buffer and as the
			// size of each read in run().
			bufferSize = AudioRecord
					.getMinBufferSize(16000,
							android.media.AudioFormat.CHANNEL_IN_MONO,
							android.media.AudioFormat.ENCODING_PCM_16BIT);
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000,
					android.media.AudioFormat.CHANNEL_IN_MONO,
					android.media.AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		}

		@Override
		public void run() {
			boolean successful = true;
			String reason = "";
			FileOutputStream outputStream = null;
			try {
				outputStream = new FileOutputStream(getOutputFile());
				audioRecord.startRecording();
				byte[] buffer = new byte[bufferSize];
				int read;
				while (state == 1) {
					read = audioRecord.read(buffer, 0, buffer.length);
					// Zero or negative returns write nothing, and the loop keeps polling the
					// state.
					if (read > 0) {
						outputStream.write(buffer, 0, read);
					}
				}
				// The raw data is flushed before convertToWav reads the same file; the stream
				// itself is closed only in finally.
				outputStream.flush();
				audioRecord.stop();
				convertToWav();
			} catch (Exception e) {
				e.printStackTrace();
				successful = false;
				reason = e.getMessage();
			} finally {
				IoUtils.closeQuietly(outputStream);
				releaseRecorder();
			}
			// Set after releasing the recorder, even on failure, so a later start() is accepted.
			state = 2;
			notifyResult(successful, reason);
		}
		
		private void convertToWav() throws IOException {
			File pcm = getOutputFile();
			FileInputStream inputStream = new FileInputStream(pcm);
			FileOutputStream wavOutputStream = null;
			try {
				// pcm原始数据大小
				long dataSize = inputStream.getChannel().size();
				// 整个wav文件大小
				long fileSize = dataSize + 44 - 8;
				// 采样率
				long sampleRate = 16000;
				// 声音通道数 单声道为1，立体声为2
				int chanels = audioRecord.getChannelCount();
				// byte率 = 采样率 * 采样深度 * 通道数 / 8
				long byteRate = 16 * sampleRate * chanels / 8;

				// The extension is replaced by .wav, e.g. rec.pcm becomes rec.wav.
				String name = pcm.getName();
				int dot = name.lastIndexOf('.');
				// A leading-dot name such as .pcm keeps its whole name, giving .pcm.wav.
				String wavName = (dot > 0 ? name.substring(0, dot) : name) + ".wav";
				if (wavName.equals(name)) {
					// An input already named .wav gets a second .wav, so the copy never overwrites
					// the file being read.
					wavName = name + ".wav";
				}
				String wavPcmPath = pcm.getParent() + "/" + wavName;
				File wav = new File(wavPcmPath);
				wavOutputStream = new FileOutputStream(wav);
				// For 2 s of audio the raw file holds 64000 bytes, so fileSize is 64000 + 36 =
				// 64036 and byteRate is 16 * 16000 * 1 / 8 = 32000.
				writeWavHeader(wavOutputStream, dataSize, fileSize, sampleRate,
						chanels, byteRate);
				int readSize = 0;
				byte[] buffer = new byte[8192];
				while ((readSize = inputStream.read(buffer)) > 0) {
					wavOutputStream.write(buffer, 0, readSize);
				}
				wavOutputStream.flush();
				// 将PCM缓存文件更换为Wav录音文件
				setOutputFile(wav);
			} finally {
				IoUtils.closeQuietly((Closeable) inputStream);
				IoUtils.closeQuietly(wavOutputStream);
			}
		}

		private void releaseRecorder() {
			if (null != audioRecord) {
				audioRecord.release();
			}
		}
	}

	public final File getOutputFile() {
		return outputFile;
	}

	private void setOutputFile(File outputFile) {
		this.outputFile = outputFile;
	}

	private void writeWavHeader(FileOutputStream outputStream, long dataSize,
			long fileSize, long sampleRate, int chanels, long byteRate)
			throws IOException {
		byte[] headBuffer = buildWavHeader(dataSize, fileSize, sampleRate,
				chanels, byteRate);
		outputStream.write(headBuffer, 0, headBuffer.length);
	}

	private byte[] buildWavHeader(long dataSize, long fileSize,
			long sampleRate, int chanels, long byteRate) {
		// All multi-byte fields are little-endian; sampleRate 16000 (0x3E80) is stored as 0x80,
		// 0x3E, 0, 0. Only the low 32 bits of each size are kept.
		byte[] headBuffer = new byte[44];
		headBuffer[0] = 'R';
		headBuffer[1] = 'I';
		headBuffer[2] = 'F';
		headBuffer[3] = 'F';
		// RIFF chunk size, counting everything after these first 8 bytes.
		headBuffer[4] = (byte) (fileSize & 0xff);
		headBuffer[5] = (byte) ((fileSize >> 8) & 0xff);
		headBuffer[6] = (byte) ((fileSize >> 16) & 0xff);
		headBuffer[7] = (byte) ((fileSize >> 24) & 0xff);
		// WAVE
		headBuffer[8] = 'W';
		headBuffer[9] = 'A';
		headBuffer[10] = 'V';
		headBuffer[11] = 'E';
		// 'fmt '
		headBuffer[12] = 'f';
		headBuffer[13] = 'm';
		headBuffer[14] = 't';
		headBuffer[15] = ' ';
		// fmt chunk length 16, then format code 1 for uncompressed PCM.
		headBuffer[16] = 16;
		headBuffer[17] = 0;
		headBuffer[18] = 0;
		headBuffer[19] = 0;
		headBuffer[20] = 1;
		headBuffer[21] = 0;
		// Only the low byte of the channel count is written; the high byte stays 0.
		headBuffer[22] = (byte) chanels;
		headBuffer[23] = 0;
		headBuffer[24] = (byte) (sampleRate & 0xff);
		headBuffer[25] = (byte) ((sampleRate >> 8) & 0xff);
		headBuffer[26] = (byte) ((sampleRate >> 16) & 0xff);
		headBuffer[27] = (byte) ((sampleRate >> 24) & 0xff);
		headBuffer[28] = (byte) (byteRate & 0xff);
		headBuffer[29] = (byte) ((byteRate >> 8) & 0xff);
		headBuffer[30] = (byte) ((byteRate >> 16) & 0xff);
		headBuffer[31] = (byte) ((byteRate >> 24) & 0xff);
		// Block align of 2 bytes per frame and 16 bits per sample, matching one 16-bit channel.
		headBuffer[32] = 2;
		headBuffer[33] = 0;
		headBuffer[34] = 16;
		headBuffer[35] = 0;
		// data
		headBuffer[36] = 'd';
		headBuffer[37] = 'a';
		headBuffer[38] = 't';
		headBuffer[39] = 'a';
		// Length of the raw sample data that follows the header.
		headBuffer[40] = (byte) (dataSize & 0xff);
		headBuffer[41] = (byte) ((dataSize >> 8) & 0xff);
		headBuffer[42] = (byte) ((dataSize >> 16) & 0xff);
		headBuffer[43] = (byte) ((dataSize >> 24) & 0xff);

		return headBuffer;
	}

	private void notifyResult(boolean successful, String reason) {
		if (null != callback) {
			callback.onResult(successful, reason);
		}
	}

}
