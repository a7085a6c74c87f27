package com.evdavex.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.uzmap.pkg.uzapp.DataProvider;

import java.io.File;

/**
 * The app's dealings with the package installer: who launched it, its settings page, and
 * installing a downloaded apk.
 */
public final class ApkInstaller {

    private ApkInstaller() {
    }

    /** The app or page that launched the activity, or null. */
    public static String getReferrer(Context context) {
        if (context instanceof Activity) {
            Uri referrer = ((Activity) context).getReferrer();
            return referrer != null ? referrer.toString() : null;
        }
        return null;
    }

    public static void openSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void install(Activity activity, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        DataProvider.setIntentData(activity, intent, "application/vnd.android.package-archive", new File(apkPath), false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
