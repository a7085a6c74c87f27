/*
 * Helper for hosts below API 23, where no runtime request is made. Rationales are never reported,
 * both request paths throw IllegalStateException, and getContext works only when the host is an
 * Activity.
 */
package com.uzmap.pkg.permission2;

import android.app.Activity;
import android.content.Context;

class PermissionHelperLegacy<T> extends PermissionHelper<T> {

	@Override
	public void doRequestPermissions(int requestCode, String... permission) {
		throw new IllegalStateException(
				"Should never be requesting permissions on API < 23!");
	}

	@Override
	public boolean shouldShowRationale(String permission) {
		// Returning false makes the base shouldRequest true for every key, so filterRequests keeps
		// the whole list.
		return false;
	}

	@Override
	public void showRationaleDialog(String message, String applySettings,
			String cancel, int requestCode, boolean canceledOnTouchOutside,
			String... permissions) {
		throw new IllegalStateException(
				"Should never be requesting permissions on API < 23!");
	}

	public PermissionHelperLegacy(T host) {
		super(host);
	}

	@Override
	public Context getContext() {
		if (getHost() instanceof Activity) {
			return (Context) getHost();
		}
		throw new IllegalStateException("Unknown host: " + getHost());
	}
}
