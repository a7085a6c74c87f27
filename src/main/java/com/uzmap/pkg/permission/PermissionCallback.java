/*
 * Carries one request's permission list and the report last saved for it, and leaves the activity
 * and the result handler to subclasses. PermissionManager keeps the callback while a request is
 * pending, saves a report here before sending the user to settings, and reads it back with
 * getResult on return.
 */
package com.uzmap.pkg.permission;

import android.app.Activity;

import java.util.List;

public abstract class PermissionCallback {

	private PermissionReport result;
	private final List<String> perms;

	public PermissionCallback(List<String> permissions) {
		this.perms = permissions;
	}

	public void setResult(PermissionReport result) {
		this.result = result;
	}

	public PermissionReport getResult() {
		return result;
	}

	public List<String> getPermissions() {
		return perms;
	}

	public abstract Activity getActivity();

	public abstract void onPermissionsResult(int requestCode, PermissionReport report);
}
