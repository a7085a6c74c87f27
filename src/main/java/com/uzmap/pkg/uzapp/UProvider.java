/*
 * A content provider that serves only callers running under this app's uid, and only for URIs that
 * ProviderDelegate allows. onCreate creates and initializes the delegate and records the process
 * ids. Every entry point checks both conditions before doing anything. Rejected data operations
 * throw IllegalArgumentException, while getType returns an empty string. Permitted operations are
 * forwarded to the delegate together with the context.
 */
package com.uzmap.pkg.uzapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.CancellationSignal;
import android.os.Process;

import com.evdavex.content.provider.ProviderDelegate;

public final class UProvider extends ContentProvider {

    private ProviderDelegate checker;
    private int pid;
    /**
     * Set in onCreate and compared with the binder calling uid on every access.
     */
    private int uid;

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        if (!isCallerAllowed() || !checker.isAllowed(uri)) {
            throw new IllegalArgumentException("no permission to acceess");
        }
        return checker.delete(getContext(), uri, where, whereArgs);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!isCallerAllowed() || !checker.isAllowed(uri)) {
            throw new IllegalArgumentException("no permission to acceess");
        }
        return checker.insert(getContext(), uri, values);
    }

    @Override
    public boolean onCreate() {
        this.checker = new ProviderDelegate();
        this.checker.init(getContext());
        pid = Process.myPid();
        uid = Process.myUid();
        return true;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        if (!isCallerAllowed() || !checker.isAllowed(uri)) {
            throw new IllegalArgumentException("no permission to acceess");
        }
        return checker.update(getContext(), uri, values, where, whereArgs);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        if (!isCallerAllowed() || !checker.isAllowed(uri)) {
            throw new IllegalArgumentException("no permission to acceess");
        }
        return checker.query(getContext(), uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder, CancellationSignal cancellationSignal) {
        if (!isCallerAllowed() || !checker.isAllowed(uri)) {
            throw new IllegalArgumentException("no permission to acceess");
        }
        // The base implementation calls the five-argument query, so the checks run a second time
        // and the delegate answers the query.
        return super.query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
    }

    @Override
    public String getType(Uri uri) {
        if (!isCallerAllowed() || !checker.isAllowed(uri)) {
            // A rejected caller gets an empty type instead of an exception, so type lookups fail
            // quietly.
            return "";
        }
        return checker.getType(uri);
    }

    // only callers running under this app's own uid are accepted
    private boolean isCallerAllowed() {
        // Outside a binder transaction this returns the process's own uid, so calls made within
        // the app always pass.
        final int checkUid = Binder.getCallingUid();
        if (uid != checkUid) {
            return false;
        }
        return true;
    }

}
