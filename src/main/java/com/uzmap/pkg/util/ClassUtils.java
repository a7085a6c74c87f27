/*
 * Probes for classes by name and turns any lookup failure into null or false instead of an
 * exception.
 */
package com.uzmap.pkg.util;

public final class ClassUtils {

	public static Class<?> forName(String className) {
		try {
			return Class.forName(className);
		} catch (Exception e) {
		}
		return null;
	}

	public static boolean isClassPresent(String className) {
		final Class<?> classType = forName(className);
		if (classType != null) {
			return true;
		}
		return false;
	}

	/**
	 * True when the multidex support library can be loaded.
	 */
	public static boolean isMultiDexAvailable() {
		return isClassPresent("android.support.multidex.MultiDex");
	}
}
