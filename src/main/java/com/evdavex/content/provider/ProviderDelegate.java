/*
 * Serves a content provider's calls from SharedPreferences files. Each table maps to its own
 * preferences file, and every value is stored and returned as a string. init must be called before
 * isAllowed or getType, because both read the authority it builds. The caller checks isAllowed,
 * and the other methods assume the URI's last segment names the table.
 */
package com.evdavex.content.provider;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Map;

/**
 * Key-value tables shared between the app's processes: content://&lt;package&gt;.uprovider/&lt;table&gt;
 * names a table, whose rows are (key, value). Insert and update put the values given; delete
 * removes the key given as the selection, or the whole table without one.
 */
public class ProviderDelegate {

    private static final String[] COLUMNS = {"key", "value"};

    private String authority;

    public void init(Context context) {
        // Stays null until init runs; isAllowed would throw NullPointerException before that.
        authority = context.getPackageName() + ".uprovider";
    }

    public boolean isAllowed(Uri uri) {
        return authority.equals(uri.getAuthority()) && uri.getPathSegments().size() == 1;
    }

    public Cursor query(Context context, Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (Map.Entry<String, ?> e : table(context, uri).getAll().entrySet()) {
            // The selection is a plain key to match, not an SQL clause; a null selection returns
            // every row.
            if (selection == null || selection.equals(e.getKey())) {
                cursor.addRow(new Object[]{e.getKey(), String.valueOf(e.getValue())});
            }
        }
        return cursor;
    }

    public Uri insert(Context context, Uri uri, ContentValues values) {
        put(context, uri, values);
        return uri;
    }

    public int update(Context context, Uri uri, ContentValues values, String where, String[] whereArgs) {
        return put(context, uri, values);
    }

    public int delete(Context context, Uri uri, String where, String[] whereArgs) {
        SharedPreferences table = table(context, uri);
        // The count is taken before the edit: 1 or 0 for a single key, or the whole table size
        // when clearing.
        int count = where != null ? (table.contains(where) ? 1 : 0) : table.getAll().size();
        SharedPreferences.Editor editor = table.edit();
        if (where != null) {
            editor.remove(where);
        } else {
            editor.clear();
        }
        // commit writes synchronously, so the change is on disk before the count is returned.
        editor.commit();
        return count;
    }

    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd." + authority + "." + uri.getLastPathSegment();
    }

    private int put(Context context, Uri uri, ContentValues values) {
        SharedPreferences.Editor editor = table(context, uri).edit();
        for (String key : values.keySet()) {
            // Every value is stored as a string via getAsString, so numbers come back as text.
            editor.putString(key, values.getAsString(key));
        }
        editor.commit();
        // Returns how many values were given, not how many actually changed.
        return values.size();
    }

    private SharedPreferences table(Context context, Uri uri) {
        // The table name becomes part of the preferences file name, for example "uprovider_prefs"
        // for the table prefs.
        return context.getSharedPreferences("uprovider_" + uri.getLastPathSegment(), Context.MODE_PRIVATE);
    }
}
