/*
 * Reacts to permission results for an activity: grants are ignored, and a denial can lead to
 * asking again with an explanation.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;

import com.uzmap.pkg.permission.PermissionCallback2;
import com.uzmap.pkg.permission.PermissionManager;

import java.util.List;

public class PermissionCallback implements PermissionCallback2 {

    private Activity activity;

    PermissionCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPermissionGranted(int requestCode, List<String> permissions) {
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        // The request is repeated only when the filter leaves at least one permission, and then
        // with the full denied list and a message built from it.
        int size = PermissionManager.filterPermissions(activity, perms).size();
        if (size > 0) {
            String message = PermissionManager.getDeniedMessageForList(perms);
            PermissionManager.requestWithRationale(activity, message, requestCode, perms);
        }
    }

}
