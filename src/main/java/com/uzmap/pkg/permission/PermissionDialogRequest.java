package com.uzmap.pkg.permission;

import android.app.Activity;

import com.uzmap.pkg.permission2.PermissionHelper;

/**
 * A permission request that may first explain itself in a dialog: the rationale, the button
 * texts, and whether the dialog is shown in any case.
 */
public final class PermissionDialogRequest {

    private final Activity activity;
    private final int requestCode;
    private final String[] permissions;
    private final String rationale;
    private final boolean showSettings;

    private PermissionDialogRequest(Builder b) {
        this.activity = b.activity;
        this.requestCode = b.requestCode;
        this.permissions = b.permissions;
        this.rationale = b.rationale != null ? b.rationale : PermissionMessages.getRationaleMessage();
        this.showSettings = b.showSettings;
    }

    public PermissionHelper<? extends Activity> getHelper() {
        return PermissionHelper.create(activity);
    }

    public String[] getPermissions() {
        return permissions;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String getRationale() {
        return rationale;
    }

    public String getPositiveText() {
        return PermissionMessages.getAllowText();
    }

    public String getNegativeText() {
        return PermissionMessages.getCancelText();
    }

    /** The dialog is shown even when the system would not ask for a rationale. */
    public boolean isShowSettings() {
        return showSettings;
    }

    public static final class Builder {
        private final Activity activity;
        private final int requestCode;
        private final String[] permissions;
        private String rationale;
        private boolean showSettings;

        public Builder(Activity activity, int requestCode, String[] permissions) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.permissions = permissions;
        }

        public Builder setRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder setShowSettings(boolean showSettings) {
            this.showSettings = showSettings;
            return this;
        }

        public PermissionDialogRequest build() {
            return new PermissionDialogRequest(this);
        }
    }
}
