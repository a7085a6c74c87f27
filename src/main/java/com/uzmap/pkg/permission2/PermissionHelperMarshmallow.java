/*
 * Runtime-permission handling for API 23 and later on an Activity host. Ordinary permissions go
 * through ActivityCompat. The OP_POST_NOTIFICATION key is split off and handled by opening the
 * app's notification settings when notifications are off. The rationale dialog feeds the Activity,
 * where it implements the callback interfaces, into one PermissionDialogListener that serves both
 * buttons.
 */
package com.uzmap.pkg.permission2;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import com.uzmap.pkg.permission.NotificationHelper;
import com.uzmap.pkg.permission.PermissionCallback2;
import com.uzmap.pkg.permission.PermissionDialogListener;
import com.uzmap.pkg.permission.PermissionListener;
import com.uzmap.pkg.permission.PermissionDialogArgs;
import com.uzmap.pkg.util.StringArrayBuilder;
import com.uzmap.pkg.widget.MessageDialog;

class PermissionHelperMarshmallow extends PermissionHelper<Activity> {

	public PermissionHelperMarshmallow(Activity host) {
		super(host);
	}

	@Override
	public void doRequestPermissions(int requestCode, String... args) {
		String k = null;
		// Sized for every arg, but toArray returns only the entries that were added, so [CAMERA,
		// OP_POST_NOTIFICATION] becomes [CAMERA].
		final StringArrayBuilder arr = new StringArrayBuilder(args.length);
		for (String pm : args) {
			if ("OP_POST_NOTIFICATION".equals(pm)) {
				k = pm;
			} else {
				arr.add(pm);
			}
		}

		String[] permissions = arr.toArray();

		// When only the notification key was passed, the array is empty and no system request is
		// made.
		if (permissions != null && permissions.length > 0) {
			ActivityCompat.requestPermissions(getHost(), permissions,
					requestCode);
		}

		// The settings screen opens after any system request has been issued, and only while
		// notifications are currently disabled; no result comes back through requestCode for it.
		if (k != null && !NotificationHelper.areNotificationsEnabled(getHost())) {
			NotificationHelper.openAppNotificationSettings(getHost());
		}
	}

	@Override
	public boolean shouldShowRationale(String permission) {
		// For the notification key, the answer is whether notifications are enabled, not the
		// system rationale flag.
		if ("OP_POST_NOTIFICATION".equals(permission)) {
			return NotificationHelper.areNotificationsEnabled(getHost());
		} else {
			return ActivityCompat.shouldShowRequestPermissionRationale(
					getHost(), permission);
		}

	}

	@Override
	public Context getContext() {
		return getHost();
	}

	@Override
	public void showRationaleDialog(String message, String applySettings,
			String cancel, int requestCode, boolean canceledOnTouchOutside,
			String... permissions) {

		Context context = getContext();

		PermissionCallback2 resultCallback = null;
		// Each callback stays null unless the Activity implements its interface, and both are
		// handed to the listener as they are.
		if (context instanceof PermissionCallback2) {
			resultCallback = (PermissionCallback2) context;
		}

		PermissionListener denyCallback = null;
		if (context instanceof PermissionListener) {
			denyCallback = (PermissionListener) context;
		}

		PermissionDialogArgs request = new PermissionDialogArgs(null, message,
				applySettings, requestCode, canceledOnTouchOutside, permissions);
		PermissionDialogListener dialogListener = new PermissionDialogListener(
				context, request, resultCallback, denyCallback);

		MessageDialog.Builder builder = new MessageDialog.Builder(context,
				null);
		builder.setTitle(request.applyLabel);
		// Not cancelable, so the user must press one of the two buttons; canceledOnTouchOutside
		// only reaches PermissionDialogArgs here.
		builder.setCancelable(false);
		builder.setMessage(message);
		builder.setPositiveButton(applySettings, dialogListener);
		builder.setNegativeButton(cancel, dialogListener);
		builder.create().show();
	}
}
