/*
 * Opens a local file or packaged asset as a file descriptor plus a byte range that
 * MediaPlayer.setDataSource can use. It also returns the Closeable that keeps the descriptor
 * valid. On any IO failure it prints the error and returns null.
 */
package com.evdavex.audio.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import com.evdavex.util.IoUtils;

import java.io.Closeable;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

final class SourceOpener {

	static OpenedSource openSource(Context context, String source) {
		FileDescriptor descriptor = null;
		long offset = 0;
		long length = 0;
		OpenedSource openedSource = null;
		if (IoUtils.isAssetPath(source)) {
			AssetFileDescriptor afdescriptor = null;
			String path = IoUtils.toAssetPath(source);
			try {
				// openFd gives a region of the APK, so offset and length locate the asset inside
				// it; compressed assets make it throw, ending in null.
				afdescriptor = context.getAssets().openFd(path);
				descriptor = afdescriptor.getFileDescriptor();
				offset = afdescriptor.getStartOffset();
				length = afdescriptor.getLength();
				openedSource = new OpenedSource();
				openedSource.descriptor = descriptor;
				openedSource.offset = offset;
				openedSource.length = length;
				openedSource.resource = afdescriptor;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		} else {
			String path = source.replaceFirst("file://", "");
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(path);
				descriptor = fis.getFD();
				offset = 0;
				// For a freshly opened local file, available() is its full size, capped by int
				// range.
				length = fis.available();
				openedSource = new OpenedSource();
				openedSource.descriptor = descriptor;
				openedSource.offset = offset;
				openedSource.length = length;
				// The stream is kept open, since closing it would invalidate the descriptor.
				openedSource.resource = fis;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return openedSource;
	}

	static class OpenedSource implements Closeable {

		public FileDescriptor descriptor;

		public long offset;

		public long length;

		public Closeable resource;

		public OpenedSource() {
		}

		@Override
		public void close() throws IOException {
			if (null != resource) {
				resource.close();
			}
		}

	}

}
