package com.uzmap.pkg.permission2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * The system screen with the app's permissions.
 */
public final class SettingsIntents {

    private SettingsIntents() {
    }

    public static Intent createSettingsIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
    }

    public static void openAppSettings(Activity activity, int requestCode) {
        activity.startActivityForResult(createSettingsIntent(activity), requestCode);
    }
}
