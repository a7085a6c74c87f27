/*
 * Converts permission lists to arrays and back, and turns a runtime-permission result into a
 * PermissionReport with one entry per known permission group.
 */
package com.uzmap.pkg.permission2;

import android.content.pm.PackageManager;

import com.uzmap.pkg.permission.PermissionGroup;
import com.uzmap.pkg.permission.PermissionReport;

import java.util.Arrays;
import java.util.List;

public final class PermissionUtils {

	/**
	 * Shared zero-length array, returned for a null list so toArray never returns null.
	 */
	static final String[] EMPTY_ARRAY = new String[0];

	@SafeVarargs
	public static final <T> List<T> asList(T... a) {
		List<T> list = Arrays.asList(a);
		return list;
	}

	public static final String[] toArray(List<String> keys) {
		if (keys == null) {
			return EMPTY_ARRAY;
		}
		String[] permissions = new String[keys.size()];
		for (int i = 0; i < keys.size(); i++) {
			permissions[i] = keys.get(i);
		}
		return permissions;
	}

	/**
	 * A key without a group is skipped. Otherwise the group counts as granted only if every
	 * permission in it appears in reqKeys with PERMISSION_GRANTED. The first miss stops the scan
	 * and becomes the reported permission. For example, group [A, B] with reqKeys [A, B] and
	 * results [GRANTED, DENIED] records B as false. If every permission passes, the last one is
	 * recorded as true, and an empty group records "" as true.
	 */
	public static final PermissionReport buildResult(int count, String[] reqKeys,
			int[] grantResults, List<String> keys) {
		PermissionReport ret = new PermissionReport();
		for (String key : keys) {
			PermissionGroup gp = PermissionGroup.findByKey(key);
			if (gp == null) {
				continue;
			}
			List<String> permissions = gp.getPermissions();
			boolean status = true;
			String unGrantedPermission = "";

			for (String permission : permissions) {

				final int idx = indexOf(permission, reqKeys);

				// A permission missing from reqKeys counts as not granted.
				if (idx >= 0) {
					status = grantResults[idx] == PackageManager.PERMISSION_GRANTED;
				} else {
					status = false;
				}

				if (!status) {
					unGrantedPermission = permission;
					break;
				} else {
					unGrantedPermission = permission;
				}
			}

			ret.addEntry(unGrantedPermission, status, key);
		}
		ret.count = count;

		return ret;
	}

	/**
	 * Linear search using equals on each element, so arr must hold no nulls; returns -1 when s is
	 * absent.
	 */
	private static int indexOf(String s, String[] arr) {
		int n = arr.length;
		for (int i = 0; i < n; i++) {
			final String item = arr[i];
			if (item.equals(s)) {
				return i;
			}
		}
		return -1;
	}
}
