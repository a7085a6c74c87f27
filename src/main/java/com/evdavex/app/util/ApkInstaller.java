package com.evdavex.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.uzmap.pkg.uzapp.DataProvider;

import java.io.File;

/**
 * Hands an APK to the system installer, opens this app's settings page, and tells who started an
 * activity.
 */
public final class ApkInstaller {

	private static final String APK_TYPE = "application/vnd.android.package-archive";

	private ApkInstaller() {
	}

	/** Opens the system installer on the APK file at path (through the app's file provider on API 24+). */
	public static void install(Activity activity, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		DataProvider.setIntentData(activity, intent, APK_TYPE, new File(path), false);
		activity.startActivity(intent);
	}

	/** Opens the system page of this app's settings (permissions, notifications). */
	public static void openSettings(Context context) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", context.getPackageName(), null));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** The referrer of the intent that started the activity, or null. */
	public static String getReferrer(Activity activity) {
		Uri referrer = activity.getReferrer();
		return referrer != null ? referrer.toString() : null;
	}
}
