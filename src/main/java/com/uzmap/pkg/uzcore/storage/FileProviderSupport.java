package com.uzmap.pkg.uzcore.storage;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import com.uzmap.pkg.uzapp.DataProvider;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * The file-to-uri mapping behind DataProvider: any file the app can read is shared as
 * content://authority/root/absolute/path, and a uri maps back to that canonical file.
 */
public final class FileProviderSupport {

    public static final String[] COLUMNS = {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};

    private static final String ROOT = "root";

    public static DataProvider.FileUriMapper getUriMapper(Context context, final String authority) {
        return new DataProvider.FileUriMapper() {
            @Override
            public Uri toUri(File file) {
                return new Uri.Builder().scheme("content").authority(authority)
                        .encodedPath("/" + ROOT + Uri.encode(canonical(file).getPath(), "/")).build();
            }

            @Override
            public File toFile(Uri uri) {
                String path = uri.getPath();
                if (path == null || !path.startsWith("/" + ROOT + "/")) {
                    throw new IllegalArgumentException("Unable to find configured root for " + uri);
                }
                return canonical(new File(path.substring(ROOT.length() + 1)));
            }
        };
    }

    private static File canonical(File file) {
        try {
            return file.getCanonicalFile();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
    }

    public static <T> T[] copyOf(T[] original, int newLength) {
        return Arrays.copyOf(original, newLength);
    }

    /** "r", "w", "wt", "wa", "rw" or "rwt" as ParcelFileDescriptor mode bits. */
    public static int parseMode(String mode) {
        return ParcelFileDescriptor.parseMode(mode);
    }
}
