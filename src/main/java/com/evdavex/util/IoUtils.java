package com.evdavex.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import com.evdavex.AppContext;
import com.evdavex.log.DebugLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;

public class IoUtils {

    /**
     * The result of getCacheDirPath, with a trailing separator. While it is null, the next call
     * repeats the lookup; once set, it is never cleared.
     */
    static String cacheDirPath = null;

    /**
     * Returns null for empty input, a missing source or a read failure. A null stream from
     * openStream makes readStream throw an IOException, which is caught here.
     */
    public static byte[] readBytes(String input) {
        InputStream in = null;
        try {
            in = openStream(input);
            return streamToBytes(in);
        } catch (Exception e) {
            DebugLog.logAcwWarning("can not read byte, input = " + input);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static String readText(String input) {
        InputStream in = null;
        try {
            in = openStream(input);
            // A null stream gives null here, whereas streamToString itself returns "" when reading
            // fails.
            return in != null ? streamToString(in) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static String streamToString(final InputStream input) {
        byte[] bytes = null;
        try {
            bytes = streamToBytes(input);
        } catch (IOException e) {
            DebugLog.logAcwWarning("can not read string, input = " + input);
        }
        // A read failure yields an empty string, not null; bytes are decoded with the platform
        // default charset.
        return bytes != null ? new String(bytes) : "";
    }

    /**
     * Returns null when openStream yields no stream; otherwise it returns the text decoded as
     * described in streamToStringEncoded.
     */
    public static String readTextEncoded(final String input, final String encoding) throws IOException {
        String text = null;
        final InputStream in = openStream(input);
        if (in != null) {
            text = streamToStringEncoded(in, encoding);
        }
        closeQuietly(in);
        return text;
    }

    public static String streamToStringEncoded(final InputStream input, final String encoding) {
        byte[] bytes = null;
        try {
            bytes = streamToBytes(input);
        } catch (IOException e) {
            DebugLog.logAcwWarning("IoUtils can not read string, input=" + input + ", charset=" + encoding);
        }
        // A null or empty encoding, or one the platform does not support, falls back to the
        // default charset.
        if (encoding != null && encoding.length() != 0) {
            try {
                return bytes != null ? new String(bytes, encoding) : "";
            } catch (UnsupportedEncodingException e) {
                DebugLog.logAcwWarning("IoUtils unsupported encoding: " + encoding);
            }
        }
        return bytes != null ? new String(bytes) : "";
    }

    public static byte[] streamToBytes(final InputStream input) throws IOException {
        // readSize is only the builder's starting capacity. Reads always use an 8 KB chunk, so a
        // stream larger than 8 KB makes the builder grow.
        return readStream(input, 8 * 1024);
    }

    /**
     * Reads until end of stream. The caller still owns the input and must close it.
     */
    public static byte[] readStream(final InputStream input, final int readSize) throws IOException {
        if (null == input) {
            throw new IOException("InputStream can not be null");
        } else {
            final ByteArrayBuilder dest = new ByteArrayBuilder(readSize);
            final byte[] temp = new byte[8 * 1024];
            int len;
            // read may return 0 without reaching the end, so only -1 stops the loop; append
            // returns at once for a zero length.
            while (-1 != (len = input.read(temp))) {
                dest.append(temp, 0, len);
            }
            return dest.toByteArray();
        }
    }

    public static InputStream openStream(final String input) throws IOException {
        if (StringUtils.isEmpty(input)) {
            return null;
        }
        // A file URI is split into asset or regular file by its path, and a content URI goes to
        // the ContentResolver. Anything else, including a bare path, is opened as a file.
        final Uri uri = Uri.parse(input);
        final String scheme = uri.getScheme();
        if ("file".equals(scheme)) {
            final String path = uri.getPath();
            return isAssetPath(path) ? openAssets(toAssetPath(path)) : openFile(path);
        } else if ("content".equals(scheme)) {
            return openContent(uri);
        } else {
            return openFile(input);
        }
    }

    public static InputStream openAssets(String input) {
        try {
            // AssetManager paths are relative, so a leading slash is removed: "/www/a.html"
            // becomes "www/a.html", while a lone "/" stays as is.
            input = stripLeadingSlash(input);
            final AssetManager assets = AppContext.getContext().getAssets();
            final InputStream in = assets.open(input, AssetManager.ACCESS_STREAMING);
            return maybeGunzip(input, in);
        } catch (Exception e) {
            DebugLog.logAcwWarning("IoUtils.openAssets: " + input + " not found!");
            return null;
        }
    }

    /**
     * True only when the path is recognized as an asset path and the converted asset opens; the
     * probe stream is closed at once.
     */
    public static boolean canOpenAsset(final String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return false;
        } else if (!isAssetPath(filePath)) {
            return false;
        } else {
            final String assetPath = toAssetPath(filePath);
            InputStream is = null;
            try {
                is = openAssets(assetPath);
                if (is != null) {
                    closeQuietly(is);
                    return true;
                }
            } catch (Exception e) {
            }
            return false;
        }
    }

    public static boolean isAssetPath(final String path) {
        return PathUtil.isAssetPath(path);
    }

    public static String toAssetPath(final String path) {
        return PathUtil.toAssetPath(path);
    }

    public static InputStream openFile(String input) {
        try {
            final String path = input.replaceFirst("file://", "");
            final File file = new File(path);
            return new FileInputStream(file);
        } catch (Exception e) {
            DebugLog.logAcwWarning("IoUtils.openFile: " + input + " not found!");
            return null;
        }
    }

    public static InputStream openContent(final Uri uri) {
        try {
            final Context context = AppContext.getContext();
            return context.getContentResolver().openInputStream(uri);
        } catch (Exception e) {
            DebugLog.logAcwWarning("IoUtils.openContentResolver: " + uri + " not found!");
            return null;
        }
    }

    public static void closeQuietly(final Closeable is) {
        if (is != null) {
            try {
                is.close();
            } catch (Exception e) {
            }
        }
    }

    public static String objectToString(final Object o) {
        return ObjectKeys.stringify(o);
    }

    public static String stringValue(final String str) {
        return ObjectKeys.stringify(str);
    }

    /**
     * Prefers the external cache directory and falls back to the internal one. Once a path is
     * stored, later calls return it and ignore the context they are given.
     */
    public static final String getCacheDirPath(final Context context) {
        if (cacheDirPath != null) {
            return cacheDirPath;
        }
        File temp = context.getExternalCacheDir();
        if (temp == null) {
            temp = context.getCacheDir();
        }
        cacheDirPath = temp != null ? temp.toString() + File.separator : null;
        return cacheDirPath;
    }

    public static boolean writeText(final String path, final String content, final boolean append) throws IOException {
        return writeFile(new File(path), content, append);
    }

    /**
     * Creates missing parent directories and the file, then writes in the platform default
     * charset, appending or overwriting according to append. Returns true whenever no exception is
     * thrown.
     */
    public static boolean writeFile(final File file, final String content, final boolean append) throws IOException {
        final File dir = file.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (!file.exists()) {
            file.createNewFile();
        }
        final FileWriter writer = new FileWriter(file, append);
        writer.write(content);
        writer.flush();
        closeQuietly(writer);
        return true;
    }

    public static boolean fileExists(final String pathName) {
        try {
            final File file = new File(pathName);
            return file.exists();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens the asset and closes it immediately; any exception, including a missing asset, means
     * false. Unlike canOpenAsset, the name goes to AssetManager unchanged.
     */
    public static boolean assetFileExists(final Context context, final String file) {
        try {
            context.getAssets().open(file).close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Children are deleted before their directory, because a directory must be empty to be
     * removed. For a path that does not exist, listFiles returns null and delete just returns
     * false.
     */
    public static void deleteRecursively(final File file) {
        if (file.isFile()) {
            file.delete();
        } else {
            File[] files = file.listFiles();
            if (files != null && files.length != 0) {
                for (final File f : files) {
                    deleteRecursively(f);
                }
                file.delete();
            } else {
                file.delete();
            }
        }
    }

    /**
     * timeToLive is compared with lastModified, so it acts as an absolute cutoff time in
     * milliseconds: files modified before it are deleted. A timestamp of 0 means unknown, and such
     * files are kept. A directory is deleted after its children, which succeeds only if every
     * child was removed.
     */
    public static void deleteOlderThan(final File file, final long timeToLive) {
        if (file.isFile()) {
            final long timestamp = file.lastModified();
            if (timestamp > 0 && timestamp < timeToLive) {
                file.delete();
            }
        } else {
            File[] files = file.listFiles();
            if (files != null && files.length != 0) {
                for (final File f : files) {
                    deleteOlderThan(f, timeToLive);
                }
                file.delete();
            } else {
                file.delete();
            }
        }
    }

    private static InputStream maybeGunzip(final String path, final InputStream input) throws IOException {
        // The GZIPInputStream reads the gzip header when it is constructed, so a damaged .svgz
        // throws here and openAssets returns null.
        if (path.endsWith(".svgz")) {
            return new GZIPInputStream(input);
        } else {
            return input;
        }
    }

    private static String stripLeadingSlash(final String path) {
        return path.length() > 1 && path.charAt(0) == '/' ? path.substring(1) : path;
    }

    public static String getCachedFileUri(final Context context, final String input) {
        // Only assets are copied into the cache; a file is used where it is.
        if (StringUtils.isEmpty(input) || !isAssetPath(input)) {
            return input;
        }
        try {
            final String assetPath = toAssetPath(input);
            final String cachePath = getCacheDirPath(context) + assetPath;
            final File file = new File(cachePath);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                if (!copyAssetToFile(assetPath, file)) {
                    // Removes a partly written copy, so a later call retries instead of reusing a
                    // truncated file.
                    file.delete();
                    return null;
                }
            }
            return "file://" + cachePath;
        } catch (Exception e) {
            e.printStackTrace();
            return input;
        }
    }

    private static boolean copyAssetToFile(final String input, final File outputFile) {
        InputStream input2 = null;
        FileOutputStream output = null;
        try {
            input2 = openAssets(input);
            output = new FileOutputStream(outputFile);
            byte[] buf = new byte[8192];
            int num;
            // Copies in 8 KB chunks until end of stream. If openAssets returned null, read throws,
            // and the method reports false.
            while ((num = input2.read(buf)) >= 0) {
                output.write(buf, 0, num);
            }
            output.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(input2);
            closeQuietly(output);
        }
    }

}
