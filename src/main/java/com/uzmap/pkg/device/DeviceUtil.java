/*
 * Exposes build values read once at class load and vendor checks on the lowercased manufacturer,
 * plus a cached MIUI version read from a system property by reflection.
 */
package com.uzmap.pkg.device;

import android.os.Build;

import java.lang.reflect.Method;

public final class DeviceUtil {

	public static final int sdkInt = Build.VERSION.SDK_INT;

	public static String release = Build.VERSION.RELEASE != null ? Build.VERSION.RELEASE : "";

	static final String manufacturer = Build.MANUFACTURER != null ? Build.MANUFACTURER.toLowerCase() : "";

	public static boolean isMeizu() {
		return manufacturer.equalsIgnoreCase("meizu");
	}

	public static boolean isXiaomi() {
		return manufacturer.equalsIgnoreCase("xiaomi");
	}

	public static boolean isAndroid5() {
		return release.startsWith("5");
	}

	public static int getMiuiVersion() {
		// miuiVersion -1 means not yet read; a null property or a failing lookup leaves it -1, so
		// the next call tries again.
		if (miuiVersion >= 0) {
			return miuiVersion;
		}
		try {
			// Build's hidden static getString reads a system property
			final Class clz = Build.class;
			Method get = clz.getDeclaredMethod("getString", new Class<?>[] {String.class});
			get.setAccessible(true);
			String version = (String)get.invoke(null, "ro.miui.ui.version.name");
			if (version == null) {
				return miuiVersion;
			}
			// Drops the first character, so "V9" parses to 9; any other non-numeric rest is cached
			// as 0.
			version = version.substring(1);
			int parsed = 0;
			try {
				parsed = Integer.parseInt(version);
			} catch (Exception ignored) {}
			miuiVersion = parsed;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return miuiVersion;
	}

	static int miuiVersion = -1;
}
