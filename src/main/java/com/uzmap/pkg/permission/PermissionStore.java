package com.uzmap.pkg.permission;

import com.uzmap.pkg.uzcore.storage.PreferenceStore;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The permissions the user has denied once; a second denial of one of them sends the user to the
 * app's settings. Kept in the core's preferences.
 */
public final class PermissionStore {

    private static final String KEY = "denied_permissions";
    private static PermissionStore instance;

    private PermissionStore() {
    }

    public static synchronized PermissionStore getInstance() {
        if (instance == null) {
            instance = new PermissionStore();
        }
        return instance;
    }

    public synchronized boolean hasDenied(List<String> permissions) {
        Set<String> denied = read();
        for (String p : permissions) {
            if (denied.contains(p)) {
                return true;
            }
        }
        return false;
    }

    public synchronized void addDenied(List<String> permissions) {
        Set<String> denied = read();
        denied.addAll(permissions);
        write(denied);
    }

    public synchronized void removeDenied(String permission) {
        Set<String> denied = read();
        if (denied.remove(permission)) {
            write(denied);
        }
    }

    private Set<String> read() {
        String text = PreferenceStore.getInstance().getString(KEY, "");
        Set<String> set = new LinkedHashSet<String>();
        if (text.length() > 0) {
            set.addAll(Arrays.asList(text.split(",")));
        }
        return set;
    }

    private void write(Set<String> denied) {
        StringBuilder sb = new StringBuilder();
        for (String p : denied) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(p);
        }
        PreferenceStore.getInstance().putString(KEY, sb.toString());
    }
}
