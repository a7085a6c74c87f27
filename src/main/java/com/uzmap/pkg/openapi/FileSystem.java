package com.uzmap.pkg.openapi;

import android.content.Context;
import android.net.Uri;

import com.evdavex.widget.WidgetInstaller;
import com.uzmap.pkg.uzapp.DataProvider;
import com.uzmap.pkg.uzcore.storage.FileSystem2;

import java.io.File;

/**
 * Static facade over FileSystem2. Each getter resolves a directory for the given app id.
 */
public final class FileSystem {

	public static Uri getUriForFile(Context context, File file) {
		return DataProvider.getFileUri(context, file);
	}


	/**
	 * True while a widget install is in progress. SuperWebview.ifNeededTransUrl leaves URLs
	 * unchanged during that time.
	 */
	public synchronized static boolean isLocked() {
		return WidgetInstaller.isInstalling();
	}

	/**
	 * Get apploader path
	 * 
	 * @return String path
	 */
	public final static String getApploaderPath() {
		return FileSystem2.getInstance().getRootDir();
	}

	/**
	 * Get app data directory path
	 * 
	 * @param appId
	 *            The app id
	 * 
	 * @return String path
	 */
	// Wgt path manage
	public final static String getRootPath(String appId) {
		return FileSystem2.getInstance().getAppPath(appId);
	}

	/**
	 * Get cache path
	 * 
	 * @param appId
	 *            The app id
	 * 
	 * @return String path
	 */
	public final static String getCachePath(String appId) {
		return FileSystem2.getInstance().getCachePath(appId);
	}

	/**
	 * Get media or other big file data path
	 * 
	 * @param appId
	 *            The app id
	 * 
	 * @return String path
	 */
	public final static String getMediaPath(String appId) {
		// The media path is FileSystem2's data path.
		return FileSystem2.getInstance().getDataPath(appId);
	}

	public final static String getDownloadPath(String appId) {
		// The download path is FileSystem2's external path.
		return FileSystem2.getInstance().getExternalPath(appId);
	}

	/**
	 * Get picture path
	 * 
	 * @param appId
	 *            The app id
	 * 
	 * @return String path
	 */
	public final static String getPicturePath(String appId) {
		// The picture path is FileSystem2's temp path.
		return FileSystem2.getInstance().getTempPath(appId);
	}

}
