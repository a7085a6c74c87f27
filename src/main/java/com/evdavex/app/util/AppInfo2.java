package com.evdavex.app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.evdavex.util.StringUtils;

public class AppInfo2 {

	private ApplicationInfo applicationInfo;
	private boolean packageNameEmpty;
	private PackageInfo packageInfo;

	public AppInfo2(Context context) {
		packageNameEmpty = false;
		loadPackageInfo(context.getApplicationContext());
	}

	public String getMetaData(String key) {
		try {
			Bundle metaData = applicationInfo.metaData;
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
