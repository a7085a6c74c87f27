package com.uzmap.pkg.permission;

/**
 * Hears the user's answer to the rationale dialog: ask again, or cancel.
 */
public interface PermissionListener {

    void onRetry(int requestCode);

    void onCancel(int requestCode);
}
