/*
 * Answers whether the app may post notifications and opens a settings screen for the app. On API
 * 24 and up it asks the notification manager directly. On API 19 to 23, checkNotificationOp reads
 * the hidden OP_POST_NOTIFICATION op code and calls checkOpNoThrow through reflection. Below API
 * 19 the answer is true, and it is also true whenever the reflection fails.
 */
package com.uzmap.pkg.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.evdavex.app.util.ApkInstaller;
import com.evdavex.app.util.SystemServices;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NotificationHelper {
	
	public static boolean areNotificationsEnabled(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return SystemServices.getNotificationManager(context).areNotificationsEnabled();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			return checkNotificationOp(context);
		}
		return true;
  	}
	
	/**
	 * Delegates to ApkInstaller.openSettings and adds nothing of its own.
	 */
	public static void openAppNotificationSettings(Context context) {
		ApkInstaller.openSettings(context);
	}
	
	private static boolean checkNotificationOp(Context context) {
		AppOpsManager manager = SystemServices.getAppOpsManager(context);
		ApplicationInfo appInfo = context.getApplicationInfo();
		String pkg = context.getApplicationContext().getPackageName();
		int uid = appInfo.uid;
		Class appOpsManagerClass;
		try {
			appOpsManagerClass = Class.forName(AppOpsManager.class.getName());
			Method checkOpNoThrowMethod = appOpsManagerClass.getMethod("checkOpNoThrow", new Class[] {
				Integer.TYPE, Integer.TYPE, String.class
			});
			Field opPostNotificationValue = appOpsManagerClass.getDeclaredField("OP_POST_NOTIFICATION");
			// The field is static, so the object passed to get is ignored and only the field's int
			// value is read.
			int value = ((Integer)opPostNotificationValue.get(Integer.class)).intValue();
			// A mode of 0 is AppOpsManager.MODE_ALLOWED, so any other mode (ignored, errored or
			// default) counts as disabled.
			return ((Integer)checkOpNoThrowMethod.invoke(manager, new Object[] {
				Integer.valueOf(value), Integer.valueOf(uid), pkg
			})
					).intValue() == 0;
		} catch(Exception e) {
			
		}
		// Reached only after an exception, such as a missing method or field or an access error,
		// so a failed check reads as enabled.
		return true;
	}
}
