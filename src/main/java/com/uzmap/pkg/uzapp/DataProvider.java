/*
 * Exposes app files to other apps through content URIs and builds intents that open them.
 * attachInfo requires the provider to be non-exported and to grant URI permissions, then gets a
 * mapper that translates between files and URIs for its authority. query, getType, delete and
 * openFile each resolve the incoming URI to a file through that mapper. The static helpers use
 * content URIs under the authority "<package>.upms" on Android N and later, plain file URIs before
 * that, and add read, and optionally write, grant flags to intents.
 */
package com.uzmap.pkg.uzapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.uzmap.pkg.uzcore.storage.FileProviderSupport;

import java.io.File;
import java.io.FileNotFoundException;

//使用文件provider
public class DataProvider extends ContentProvider {

    /**
     * Columns reported by query when the caller passes a null projection.
     */
    private static final String[] defaultProjection = FileProviderSupport.COLUMNS;
    /**
     * Set in attachInfo, so every URI-handling method depends on attachInfo having run first.
     */
    private FileUriMapper uriMapper;

    public boolean onCreate() {
        return true;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        if (info.exported) {
            // Throwing here stops the provider from being installed, so other apps can reach files
            // only through per-URI grants.
            throw new SecurityException("Provider must not be exported");
        }
        if (!info.grantUriPermissions) {
            throw new SecurityException("Provider must grant uri permissions");
        }
        uriMapper = FileProviderSupport.getUriMapper(context, info.authority);
    }

    /**
     * Builds a new mapper for the given authority on each call instead of reusing the instance
     * field.
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        return FileProviderSupport.getUriMapper(context, authority).toUri(file);
    }

    public static Uri getFileUri(Context context, File file) {
        Uri uri;
        // From N on, file URIs passed to other apps are rejected by the platform, so a content URI
        // is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = DataProvider.getUpmsUri(context, file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    public static Uri getUpmsUri(Context context, File file) {
        // The authority is the package name plus ".upms"; for example, package com.example.app
        // gives com.example.app.upms.
        return getUriForFile(context, context.getPackageName() + ".upms", file);
    }

    public static void setIntentData(Context context, Intent intent, String mimeType, File file,
                                     boolean writeAble) {
        // Grant flags are added only with content URIs; plain file URIs on older versions carry no
        // grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setDataAndType(getFileUri(context, file), mimeType);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (writeAble) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } else {
            intent.setDataAndType(Uri.fromFile(file), mimeType);
        }
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        File file = this.uriMapper.toFile(uri);

        if (projection == null) {
            projection = defaultProjection;
        }

        // Arrays are sized for every requested column, but only the display name and size are
        // filled in, so unknown columns leave unused slots at the end; for example,
        // {_display_name, "date", _size} ends with i = 2.
        String[] cols = new String[projection.length];
        Object[] values = new Object[projection.length];
        int i = 0;
        for (String col : projection) {
            if (OpenableColumns.DISPLAY_NAME.equals(col)) {
                cols[i] = OpenableColumns.DISPLAY_NAME;
                values[i++] = file.getName();
            } else if (OpenableColumns.SIZE.equals(col)) {
                cols[i] = OpenableColumns.SIZE;
                values[i++] = file.length();
            }
        }

        // trim to the columns actually filled in
        cols = FileProviderSupport.copyOf(cols, i);
        values = FileProviderSupport.copyOf(values, i);

        // Always exactly one row, describing the single mapped file.
        MatrixCursor cursor = new MatrixCursor(cols, 1);
        cursor.addRow(values);
        return cursor;
    }

    public String getType(Uri uri) {
        File file = this.uriMapper.toFile(uri);
        // The text after the last dot is taken as the extension, so "a.tar.gz" gives "gz"; a name
        // without a dot, or an unknown extension, falls through to the generic binary type.
        int lastDot = file.getName().lastIndexOf('.');
        if (lastDot >= 0) {
            String ext = file.getName().substring(lastDot + 1);
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            if (mime != null) {
                return mime;
            }
        }

        return "application/octet-stream";
    }

    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        File file = this.uriMapper.toFile(uri);
        // Reports 1 row affected if the file was removed and 0 otherwise, so a missing file also
        // gives 0.
        return file.delete() ? 1 : 0;
    }

    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = this.uriMapper.toFile(uri);
        // Converts the mode string into ParcelFileDescriptor access flags before opening.
        int accessMode = FileProviderSupport.parseMode(mode);
        return ParcelFileDescriptor.open(file, accessMode);
    }

    /**
     * Two-way translation between files and this provider's URIs, obtained per authority.
     */
    public interface FileUriMapper {
        Uri toUri(File file);

        File toFile(Uri uri);
    }

}
