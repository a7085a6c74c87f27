/*
 * Maps files to content urls and back for the app's file provider, and supplies the provider's
 * columns plus thin wrappers for array trimming and open-mode parsing. The mapper writes the
 * file's absolute path after the fixed root segment, and reads a url back only when its path
 * begins with that segment.
 */
package com.uzmap.pkg.uzcore.storage;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import com.uzmap.pkg.uzapp.DataProvider;

import java.io.File;
import java.util.Arrays;

/**
 * What the app's file provider needs: its columns, the mapping between files and content urls
 * (content://authority/root/absolute/path), array trimming and open modes.
 */
public final class FileProviderSupport {

    public static final String[] COLUMNS = {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};

    private static final String ROOT = "root";

    private FileProviderSupport() {
    }

    public static DataProvider.FileUriMapper getUriMapper(Context context, final String authority) {
        return new DataProvider.FileUriMapper() {
            @Override
            public Uri toUri(File file) {
                return new Uri.Builder().scheme("content").authority(authority)
                        .path(ROOT + file.getAbsolutePath()).build();
            }

            @Override
            public File toFile(Uri uri) {
                String path = uri.getPath();
                // Only paths under this provider's root segment are turned back into files; any
                // other url, or one without a path, is refused with an exception.
                if (path == null || !path.startsWith("/" + ROOT + "/")) {
                    throw new IllegalArgumentException("Not a file of this provider: " + uri);
                }
                // Cuts "root" and keeps the separator that follows it, so a url path
                // "/root/data/a.txt" gives substring(5) = "/data/a.txt", the file's absolute path
                // again.
                return new File(path.substring(ROOT.length() + 1));
            }
        };
    }

    public static <T> T[] copyOf(T[] original, int length) {
        return Arrays.copyOf(original, length);
    }

    public static int parseMode(String mode) {
        return ParcelFileDescriptor.parseMode(mode);
    }
}
