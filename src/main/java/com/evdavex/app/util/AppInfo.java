/*
 * Reads the running app's package details once, at construction, through the PackageManager, and
 * answers its label, version name, metadata values and debuggable flag from the stored results.
 * The application context is kept rather than the one passed in. Each new instance replaces the
 * static one that getInstance returns.
 */
package com.evdavex.app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.evdavex.util.StringUtils;

public class AppInfo {

	/**
	 * Null until loadPackageInfo succeeds; getAppName, getMetaData and isDebuggable all read it.
	 */
	private ApplicationInfo applicationInfo;
	private boolean packageNameEmpty;
	private PackageInfo packageInfo;
	private Context context;
	private static AppInfo instance;

	public AppInfo(Context context) {
		packageNameEmpty = false;
		this.context = context.getApplicationContext();
		// Has to run before any getter, since it fills packageInfo and applicationInfo.
		loadPackageInfo(this.context);
		instance = this;
	}

	/** The one made last (ScreenInfo makes it at start), or null before. */
	public static AppInfo getInstance() {
		return instance;
	}

	/** The application's label. */
	public String getAppName() {
		return String.valueOf(applicationInfo.loadLabel(context.getPackageManager()));
	}

	/** The version name of the package. */
	public String getAppVersion() {
		return packageInfo.versionName;
	}

	/**
	 * Returns the metadata value as text, or null when the key is absent. Any exception, such as
	 * an app with no metadata bundle (metaData null), is caught and also gives null.
	 */
	public String getMetaData(String key) {
		try {
			Bundle metaData = applicationInfo.metaData;
			// A null or empty key is replaced by a fallback key taken from
			// StringUtils.defaultString.
			if (StringUtils.isEmpty(key)) {
				String defaultKey = StringUtils.defaultString("");
				key = metaData.containsKey(defaultKey) ? defaultKey
						: StringUtils.defaultString("");
			}
			Object value = metaData.get(key);
			return value != null ? value.toString() : null;
		} catch (Exception e) {
		}
		return null;
	}

	public boolean isDebuggable() {
		if ((applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			return true;
		}
		return false;
	}

	private void loadPackageInfo(Context context) {
		String packageName = context.getPackageName();
		PackageManager packageManager = context.getPackageManager();
		int flags = 22912;
		try {
			// Both lookups use the same flags. On any failure the trace is printed and the fields
			// keep their earlier values, which are null on first load.
			packageInfo = packageManager.getPackageInfo(packageName, flags);
			applicationInfo = packageManager.getApplicationInfo(packageName, flags);
			packageNameEmpty = "".equals(packageInfo.packageName);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public PackageInfo getPackageInfo() {
		return packageInfo;
	}

	public ApplicationInfo getApplicationInfo() {
		return applicationInfo;
	}

	public boolean isPackageNameEmpty() {
		return packageNameEmpty;
	}

}
