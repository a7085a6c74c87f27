package com.uzmap.pkg.permission;

import java.util.List;

/**
 * Result target for requests made straight through the system dialog (no PermissionCallback
 * pending): the host Activity or any scan target passed to onRequestPermissionsResult.
 */
public interface PermissionCallback2 {

	void onPermissionGranted(int requestCode, List<String> permissions);

	void onPermissionDenied(int requestCode, List<String> permissions);
}
