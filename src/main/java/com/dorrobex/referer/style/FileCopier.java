/*
 * Streams an asset or a file into a destination path through one shared copy routine. Missing
 * parent folders are created, and an existing destination file is replaced. An IOException on
 * either side is rethrown as IllegalStateException naming both paths.
 */
package com.dorrobex.referer.style;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies an asset or a file to a file path, creating its folder.
 */
public class FileCopier {

    public static void copyAsset(Context context, String assetPath, String destPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            copy(in, destPath);
        } catch (IOException e) {
            throw new IllegalStateException("Could not copy asset " + assetPath + " to " + destPath, e);
        }
    }

    public static void copyFile(String srcPath, String destPath) {
        try (InputStream in = new FileInputStream(srcPath)) {
            copy(in, destPath);
        } catch (IOException e) {
            throw new IllegalStateException("Could not copy " + srcPath + " to " + destPath, e);
        }
    }

    private static void copy(InputStream in, String destPath) throws IOException {
        File dest = new File(destPath);
        File dir = dest.getParentFile();
        // A bare file name has no parent, so no folder is made. The result of mkdirs is not
        // checked; a folder that still does not exist makes the FileOutputStream below throw.
        if (dir != null) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks. read returns -1 at the end of the stream, and the loop stops
            // on any value that is not positive.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
