/*
 * Collects one entry per checked permission: its permission string, whether it was granted, and a
 * display label. Callers add entries and set the all-granted flag separately. The report then
 * gives the denied permission strings, or a JSON array of label and granted pairs.
 */
package com.uzmap.pkg.permission;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PermissionReport {

    /**
     * Changed only through setAllGranted and never computed from the entries, so it can disagree
     * with them.
     */
    private boolean allGranted = false;

    public int count;

    private List<PermissionEntry> entries;

    public PermissionReport() {
        entries = new ArrayList<PermissionEntry>();
    }

    public void addEntry(String permission, boolean granted, String label) {
        entries.add(new PermissionEntry(permission, granted, label));
    }

    public void setAllGranted(boolean allGranted) {
        this.allGranted = allGranted;
    }

    public boolean getAllGranted() {
        return allGranted;
    }

    public List<PermissionEntry> getEntries() {
        return entries;
    }

    public JSONArray toJson(List<String> permissions) {

        JSONArray reports = new JSONArray();

        for (PermissionEntry entry : entries) {

            JSONObject jo = new JSONObject();
            try {
                // The "name" field carries the display label, not the permission string.
                jo.put("name", entry.label);
                jo.put("granted", entry.granted);
            } catch (JSONException e) {
            }
            reports.put(jo);
        }

        return reports;
    }

    /**
     * Permission strings of entries marked not granted, in insertion order; an empty list when all
     * were granted or none were added.
     */
    public List<String> getDeniedNames() {
        final List<String> names = new ArrayList<String>();

        for (PermissionEntry entry : entries) {
            if (!entry.granted) {
                names.add(entry.permission);
            }
        }

        return names;
    }

    static class PermissionEntry {
        final String permission;
        boolean granted;
        final String label;

        PermissionEntry(String permission, boolean granted, String label) {
            this.permission = permission;
            this.granted = granted;
            this.label = label;
        }
    }

}
