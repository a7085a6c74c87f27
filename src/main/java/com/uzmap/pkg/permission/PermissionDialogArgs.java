/*
 * Immutable bundle of the title, texts, request code, settings flag and permissions that one
 * rationale dialog needs. applyLabel is resolved from the locale at construction, so a later
 * locale change leaves it unchanged.
 */
package com.uzmap.pkg.permission;

public class PermissionDialogArgs {
	public final String applyLabel;

	final String title;

	final String rationale;

	final String settingsHint;

	final int requestCode;

	final boolean showSettings;

	final String[] permissions;

	public PermissionDialogArgs(String title, String rationale, String settingsHint, int requestCode,
			boolean showSettings, String[] permissions) {
		this.applyLabel = PermissionMessages.getApplyText();
		this.title = title;
		this.rationale = rationale;
		this.settingsHint = settingsHint;
		this.requestCode = requestCode;
		this.showSettings = showSettings;
		this.permissions = permissions;
	}
}
