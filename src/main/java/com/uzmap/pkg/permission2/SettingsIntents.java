package com.uzmap.pkg.permission2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * The app's details screen in system settings, where the user can grant denied permissions.
 */
public final class SettingsIntents {

	public static Intent createSettingsIntent(Context context) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.fromParts("package", context.getPackageName(), null));
		return intent;
	}

	public static void openAppSettings(Activity activity, int requestCode) {
		activity.startActivityForResult(createSettingsIntent(activity), requestCode);
	}
}
