package com.uzmap.pkg.permission;

import java.util.List;

/**
 * Hears which permissions of a request were granted and which denied.
 */
public interface PermissionCallback2 {

    void onPermissionsGranted(int requestCode, List<String> permissions);

    void onPermissionsDenied(int requestCode, List<String> permissions);
}
