package com.uzmap.pkg.openapi;

import android.content.Context;
import android.net.Uri;

import com.evdavex.widget.WidgetInstaller;
import com.uzmap.pkg.uzapp.DataProvider;
import com.uzmap.pkg.uzcore.storage.AppFileSystem;

import java.io.File;

/**
 * Static facade over AppFileSystem. Each getter resolves a directory for the given app id.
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
		return AppFileSystem.getInstance().getRootDir();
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
		return AppFileSystem.getInstance().getAppPath(appId);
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
		return AppFileSystem.getInstance().getCachePath(appId);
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
		// The media path is AppFileSystem's data path.
		return AppFileSystem.getInstance().getDataPath(appId);
	}

	public final static String getDownloadPath(String appId) {
		// The download path is AppFileSystem's external path.
		return AppFileSystem.getInstance().getExternalPath(appId);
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
		// The picture path is AppFileSystem's temp path.
		return AppFileSystem.getInstance().getTempPath(appId);
	}

}
