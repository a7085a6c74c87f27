/*
 * Handles the button clicks of a permission-rationale dialog. A positive click either opens the
 * settings screen or tells the listener to retry and asks again for the same permissions through
 * PermissionHelper. Any other button tells the listener about the cancel, and outside settings
 * mode it reports every requested permission as denied. The request's showSettings flag picks the
 * behaviour in both branches.
 */
package com.uzmap.pkg.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.uzmap.pkg.permission2.PermissionHelper;
import com.uzmap.pkg.permission2.PermissionUtils;
import com.uzmap.pkg.permission2.SettingsIntents;

public class PermissionDialogListener implements DialogInterface.OnClickListener {

    private Context context;
    private PermissionDialogArgs request;
    private PermissionCallback2 callback;

    private PermissionListener listener;

    public PermissionDialogListener(Context context, PermissionDialogArgs request,
                                    PermissionCallback2 callback, PermissionListener l) {
        this.context = context;
        this.request = request;
        this.callback = callback;
        listener = l;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final int requestCode = request.requestCode;

        // Only BUTTON_POSITIVE counts as accept; negative, neutral or any other value falls to the
        // cancel branch.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // go settings
            if (request.showSettings) {
                ((Activity) context).startActivityForResult(
                        SettingsIntents.createSettingsIntent(context), 16061);
            } else {
                // re-request
                final String[] permissions = request.permissions;

                // onRetry fires before the Activity check below, so it is still delivered when the
                // exception is then thrown.
                if (listener != null) {
                    listener.onRetry(requestCode);
                }

                if (context instanceof Activity) {
                    final PermissionHelper helper = PermissionHelper
                            .create((Activity) context);
                    helper.doRequestPermissions(requestCode, permissions);
                } else {
                    throw new RuntimeException("Host must be an Activity!");
                }

            }
        } else {
            // cancel
            if (listener != null) {
                listener.onCancel(requestCode);
            }
            // In settings mode a cancel sends no denial, so the callback hears nothing from this
            // dialog.
            if (request.showSettings) {
                // nop
            } else {
                notifyDenied();
            }
        }
    }

    private void notifyDenied() {
        if (callback != null) {
            callback.onPermissionDenied(request.requestCode, PermissionUtils.asList(request.permissions));
        }
    }
}
