/*
 * Builds a request for the rationale dialog. The Builder collects the host, the code, the
 * permissions, an optional rationale and the settings flag. build() then picks the dialog texts
 * from PermissionMessages and wraps the host in a PermissionHelper. The getters read the stored
 * PermissionDialogArgs, except the negative text, which is looked up on each call.
 */
package com.uzmap.pkg.permission;

import android.app.Activity;

import com.uzmap.pkg.permission2.PermissionHelper;

/**
 * A request that may show the rationale dialog first: the helper for the host Activity plus the
 * dialog data. With showSettings the positive button leads to the app settings, otherwise it asks
 * again.
 */
public final class PermissionDialogRequest {

	private final PermissionHelper<? extends Activity> helper;

	private final PermissionDialogArgs request;

	private PermissionDialogRequest(PermissionHelper<? extends Activity> helper, PermissionDialogArgs request) {
		this.helper = helper;
		this.request = request;
	}

	public PermissionHelper<? extends Activity> getHelper() {
		return helper;
	}

	public String[] getPermissions() {
		return request.permissions;
	}

	public int getRequestCode() {
		return request.requestCode;
	}

	public String getRationale() {
		return request.rationale;
	}

	/**
	 * settingsHint holds the positive button text that build() chose: the settings label when
	 * showSettings is set, the allow label otherwise.
	 */
	public String getPositiveText() {
		return request.settingsHint;
	}

	/**
	 * This text is not stored in the args but read from PermissionMessages on each call.
	 */
	public String getNegativeText() {
		return PermissionMessages.getCancelText();
	}

	public boolean isShowSettings() {
		return request.showSettings;
	}

	public static final class Builder {
		private final Activity host;
		private final int requestCode;
		private final String[] permissions;
		private String rationale;
		private boolean showSettings;

		public Builder(Activity host, int requestCode, String... permissions) {
			this.host = host;
			this.requestCode = requestCode;
			// The varargs array is stored as is and is the one getPermissions returns.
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
			// Only a null rationale falls back to the default message; an empty string is kept.
			String message = rationale != null ? rationale : PermissionMessages.getRationaleMessage();
			String positive = showSettings ? PermissionMessages.getSettingsText() : PermissionMessages.getAllowText();
			// The apply label is passed as the dialog title.
			PermissionDialogArgs data = new PermissionDialogArgs(PermissionMessages.getApplyText(), message,
					positive, requestCode, showSettings, permissions);
			return new PermissionDialogRequest(PermissionHelper.create(host), data);
		}
	}
}
