package com.uzmap.pkg.permission;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Permissions the user has already denied once without a rationale being due. A second such denial
 * sends the user to the app settings instead.
 */
public class PermissionStore {

	private static PermissionStore instance;

	private final Set<String> denied = new HashSet<String>();

	public static synchronized PermissionStore getInstance() {
		if (instance == null) {
			instance = new PermissionStore();
		}
		return instance;
	}

	public synchronized boolean hasDenied(List<String> permissions) {
		for (String p : permissions) {
			if (denied.contains(p)) {
				return true;
			}
		}
		return false;
	}

	public synchronized void addDenied(List<String> permissions) {
		denied.addAll(permissions);
	}

	public synchronized void removeDenied(String permission) {
		denied.remove(permission);
	}
}
