/*
 * Supplies dialog and denial texts in Chinese when the default locale's language starts with "zh",
 * and in English otherwise. The locale is read on every call, so the texts follow the current
 * default rather than the one at startup. Only the Chinese denial message names the denied
 * permissions, through PermissionGroup.getLabels. The English one is a generic sentence.
 */
package com.uzmap.pkg.permission;

import java.util.Locale;

final class PermissionMessages {

	public static boolean isChineseLocale() {
		Locale defLocale = Locale.getDefault();
		return defLocale.getLanguage().toLowerCase().startsWith("zh");
	}

	public static String getDeniedMessage(String... perms) {
		String msg;
		if (isChineseLocale()) {
			StringBuilder sb = new StringBuilder();
			sb.append("未取得您的")
				.append(PermissionGroup.getLabels(perms))
				.append("使用权限，此功能无法使用。请前往应用权限设置打开权限。");
			msg = sb.toString();
		} else {
			msg = "This app may not work correctly without the requested permissions. \n"
					+ "Open the app settings screen to modify app permissions.";
		}
		return msg;
	}

	public static final String getRationaleMessage() {
		String msg;
		if (isChineseLocale()) {
			msg = "为保证您正常地使用此功能，需要获取您设备的相关权限，请允许。";
		} else {
			msg = "This app may not work correctly without the requested permissions.";
		}
		return msg;
	}

	public static final String getCancelText() {
		String value;
		if (isChineseLocale()) {
			value = "取消";
		} else {
			value = "Cancel";
		}
		return value;
	}

	public static final String getSettingsText() {
		String value;
		if (isChineseLocale()) {
			value = "去打开";
		} else {
			value = "Settings";
		}
		return value;
	}

	public static final String getAllowText() {
		String value;
		if (isChineseLocale()) {
			value = "去允许";
		} else {
			value = "Allows";
		}
		return value;
	}

	public static final String getApplyText() {
		String value;
		if (isChineseLocale()) {
			value = "权限申请";
		} else {
			value = "Apply";
		}
		return value;
	}
}
