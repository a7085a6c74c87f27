package com.uzmap.pkg.permission;

/**
 * Told which button of the rationale dialog was pressed: onRetry before the request is made again,
 * onCancel when the dialog is dismissed.
 */
public interface PermissionListener {

	void onRetry(int requestCode);

	void onCancel(int requestCode);
}
