package com.uzmap.pkg.permission2;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper for permission actions that handles differences between the support
 * library and the platform.
 */
public abstract class PermissionHelper<T> {

	private T host;

	/**
	 * Below API 23 (M) this returns the legacy helper, otherwise the Marshmallow helper.
	 */
	public static PermissionHelper<? extends Activity> create(Activity host) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return new PermissionHelperLegacy<Activity>(host);
		}
		return new PermissionHelperMarshmallow(host);
	}

	public abstract void doRequestPermissions(int requestCode,
			String... permission);

	public abstract boolean shouldShowRationale(String permission);

	public abstract void showRationaleDialog(final String message,
			final String applySettings, String cancel, final int requestCode,
			boolean canceledOnTouchOutside, final String... permissions);

	public abstract Context getContext();

	public PermissionHelper(T host) {
		this.host = host;
	}

	/**
	 * Check if we should show the rationale for any of the permissions.
	 */
	private boolean anyShouldShowRationale(String... permissions) {
		// An empty list yields false, so requestWithRationale goes straight to
		// doRequestPermissions.
		for (String perm : permissions) {
			if (shouldShowRationale(perm)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Request a set of permissions, showing a rationale dialog when it is
	 * forced or when any of the permissions needs one.
	 *
	 * @param message
	 *            text shown in the rationale dialog.
	 * @param applySettings
	 *            label of the positive button.
	 * @param cancel
	 *            label of the negative button.
	 * @param requestCode
	 *            a requestCode to track this request.
	 * @param isMustHint
	 *            show the rationale dialog in any case.
	 * @param permissions
	 *            a set of permissions to be requested.
	 */
	public void requestWithRationale(String message, String applySettings,
			String cancel, int requestCode, boolean isMustHint,
			String... permissions) {

		// isMustHint forces the dialog and is also passed as canceledOnTouchOutside. A forced
		// dialog therefore gets true there, and a conditional one gets false.
		if (isMustHint) {
			showRationaleDialog(message, applySettings, cancel, requestCode,
					isMustHint, permissions);
		} else {
			if (anyShouldShowRationale(permissions)) {
				showRationaleDialog(message, applySettings, cancel,
						requestCode, isMustHint, permissions);
			} else {
				// On the legacy helper this branch always throws, because shouldShowRationale is
				// always false there.
				doRequestPermissions(requestCode, permissions);
			}
		}
	}

	/**
	 * Request a set of permissions.
	 *
	 * @param requestCode
	 *            a requestCode to track this request.
	 * @param permissions
	 *            a set of permissions to be requested.
	 */
	public void requestPermissions(int requestCode, String... permissions) {
		doRequestPermissions(requestCode, permissions);
	}

	/**
	 * Keeps, in input order, the keys for which no rationale is due; duplicates are kept. For
	 * example, [a, b] where b needs a rationale gives [a].
	 */
	public List<String> filterRequests(List<String> keys) {
		final List<String> requestPermissions = new ArrayList<String>();
		for (String key : keys) {
			if (shouldRequest(key)) {
				requestPermissions.add(key);
			}
		}
		return requestPermissions;
	}

	/**
	 * A key is requested directly only when no rationale is due for it.
	 */
	public boolean shouldRequest(String key) {
		return !shouldShowRationale(key);
	}

	public T getHost() {
		return host;
	}
}
