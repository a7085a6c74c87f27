/*
 * Extracts an incremental widget archive into the widget directory, decrypting selected entries on
 * the way, then deletes the archive. Progress and the final result go to an ExtractCallback, with
 * sizes totalled and percentages rounded by WidgetInstaller's helpers, and the archive is closed
 * in a finally block whichever way the loop ends.
 */
package com.evdavex.widget;

import com.evdavex.util.IoUtils;
import com.uzmap.pkg.uzapp.AppState;
import com.uzmap.pkg.uzcore.security.CipherUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

final class WidgetUnzipper {

    static boolean extract(String pathRes, String pathOut, ExtractCallback callback) throws IOException {
        return extractEntries(pathRes, pathOut, callback);
    }

    private static boolean extractEntries(String pathRes, String pathOut,
                                          ExtractCallback callback) throws IOException {
        File widgetZip = new File(pathRes);
        // A missing archive or null output path returns false without touching the callback.
        if (!widgetZip.exists() || pathOut == null) {
            return false;
        }
        ZipFile zf = null;
        try {
            zf = new ZipFile(widgetZip);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (zf == null) {
            return false;
        }
        try {
        long zipSize = WidgetInstaller.totalEntrySize(zf);
        if (callback != null) {
            callback.onTotal(zipSize);
        }
        long loadSize = 0;
        File outDir = new File(pathOut);
        String widgetPrefix = "widget/";
        Enumeration<? extends ZipEntry> enumeration =
                Collections.enumeration(Collections.list(zf.entries()));
        while (enumeration.hasMoreElements()) {
            ZipEntry e = enumeration.nextElement();
            String zname = e.getName();
            // Only the leading prefix is removed.
            if (zname.startsWith(widgetPrefix)) {
                // E.g. widget/html/main.html lands at html/main.html under pathOut; entries
                // without the prefix keep their full name.
                zname = zname.substring(widgetPrefix.length());
            }
            File ef = new File(pathOut, zname);
            // Canonical paths resolve .. and links, so an entry such as ../x that would land
            // outside pathOut is skipped rather than written.
            if (!isInsideDir(outDir, ef)) {
                continue;
            }
            if (e.isDirectory()) {
                if (!ef.exists()) {
                    ef.mkdirs();
                }
                continue;
            }
            File parentDir = ef.getParentFile();
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }
            // The original entry name, prefix included, decides whether the bytes are decrypted
            // before writing.
            if (isEncryptedEntry(e.getName())) {
                InputStream is = zf.getInputStream(e);
                writeDecrypted(is, ef);
                WidgetInstaller.closeQuietly(is);
            } else {
                FileOutputStream fos = new FileOutputStream(ef);
                try {
                    WidgetInstaller.copyEntry(e, zf, fos);
                    WidgetInstaller.syncQuietly(fos);
                } finally {
                    WidgetInstaller.closeQuietly(fos);
                }
            }
            // Skipped and directory entries add nothing here, so the last percent can stay below
            // 100 even though the total includes them.
            loadSize += e.getSize();
            if (callback != null) {
                float al = loadSize * 1.0f / zipSize * 100;
                callback.onProgress(WidgetInstaller.roundPercent(al));
            }
        }
        } finally {
            try {
                zf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The archive is deleted only after the loop finishes without throwing; an exception
        // leaves it in place and reaches the caller.
        widgetZip.delete();
        if (callback != null) {
            callback.onFinish(true, "success");
        }
        return true;
    }

    private static void writeDecrypted(InputStream is, File ef) throws IOException {
        FileOutputStream fos = new FileOutputStream(ef);
        try {
            // The whole entry is read into memory and decrypted in one pass; a null byte array
            // leaves an empty file.
            byte[] bytes = IoUtils.streamToBytes(is);
            if (bytes != null) {
                bytes = CipherUtil.cryptBytes(bytes);
                fos.write(bytes);
            }
            WidgetInstaller.syncQuietly(fos);
        } finally {
            WidgetInstaller.closeQuietly(fos);
        }
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        if (target.equals(base)) {
            return true;
        }
        // Adding the separator before the prefix test keeps a sibling such as widget2 from
        // matching widget.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    private static boolean isEncryptedEntry(String zname) {
        // With the cipher switched off nothing is decrypted; otherwise a name counts when its
        // decoded form passes CipherUtil's check, or when it contains config.xml or key.xml.
        if (!AppState.isCipherEnabled()) {
            return false;
        }
        boolean pass = CipherUtil.isEncodedString(CipherUtil.decodeString(zname));
        if (!pass) {
            pass = zname.contains("config.xml") || zname.contains("key.xml");
        }
        return pass;
    }
}
