/*
 * Keeps the app's widget files in a private data directory and tracks which copy is installed in
 * the "inc_package" preferences. When the recorded version name or code no longer matches the
 * running app, installIfNeeded copies the assets/widget entries out of the installed package on a
 * background thread, and a successful copy records the current version and resets the sub version
 * to 0. install then lays an incremental archive over that directory through WidgetUnzipper and
 * stores its sub version. init must run first, since every preference and path lookup goes through
 * the stored application context.
 */
package com.evdavex.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evdavex.device.NetworkType;
import com.evdavex.util.StringUtils;
import com.uzmap.pkg.uzcore.ScreenInfo;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class WidgetInstaller {
    private Context context;

    /**
     * Static flag that keeps a second background copy from starting while one runs; copyFromApk
     * clears it in its finally block.
     */
    private static boolean installing = false;

    private static WidgetInstaller instance = null;

    private WidgetInstaller(Context context) {
        this.context = context;
    }

    public static void init(Context ctx) {
        if (instance == null) {
            // Only the first call stores a context, and it keeps the application context rather
            // than the one passed in.
            instance = new WidgetInstaller(ctx.getApplicationContext());
        }
    }

    public static boolean install(int subVersion, String resFile, ExtractCallback callback) {
        // A negative sub version means the base widget copy is missing or stale, and an increment
        // is refused until that copy has been redone.
        int localSub = getSubVersion();
        if (localSub < 0) {
            return false;
        }
        boolean ok = false;
        try {
            // On success the unzipper itself sends onFinish(true); this method sends
            // onFinish(false) only when extraction throws, and a missing archive returns false
            // with no callback.
            ok = WidgetUnzipper.extract(resFile, buildWidgetDir(), callback);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFinish(false, e.getMessage());
            }
        }
        if (ok) {
            saveSubVersion(subVersion);
        }
        return ok;
    }

    public static boolean isInstalled() {
        return !isVersionChanged() && getSubVersion() >= 0;
    }

    /**
     * Returns -1 both when the app version changed since the last copy and when no sub version was
     * ever saved.
     */
    public static int getSubVersion() {
        if (isVersionChanged()) {
            return -1;
        }
        SharedPreferences pref =
                getContext().getSharedPreferences("inc_package", Context.MODE_PRIVATE);
        int subVersion = pref.getInt("sub_version", -1);
        return subVersion;
    }

    public static boolean installIfNeeded(ExtractCallback callback) {
        if (!NetworkType.isConnected()) {
            return false;
        }
        // Returns true only when the widget copy is already current; a stale copy starts a
        // background copy and returns false at once.
        return ensureInstalled(callback);
    }

    public static String getWidgetDir() {
        return buildWidgetDir();
    }

    public static boolean isInstalling() {
        return installing;
    }

    static void setInstalling(boolean b) {
        installing = b;
    }

    private static boolean ensureInstalled(ExtractCallback callback) {
        if (isVersionChanged()) {
            // The wrapper saves the current app version on success before forwarding, so later
            // checks see the copy as current.
            ExtractCallback extractCallback = new ForwardingCallback(callback);
            copyInBackground(extractCallback);
            return false;
        }
        return getSubVersion() >= 0;
    }

    private static boolean isVersionChanged() {
        SharedPreferences pref =
                getContext().getSharedPreferences("inc_package", Context.MODE_PRIVATE);
        // -- version check
        String codeStored = pref.getString("version_name", "0.0.0");
        String codeApi = ScreenInfo.getInstance().getVersionName();
        int originCodeStored = pref.getInt("version_code", 0);
        int originCodeApi = ScreenInfo.getInstance().getVersionCode();
        boolean versionNameChanged = false;
        // On a first run the stored name defaults to "0.0.0", so a real version name other than
        // that differs and a copy is triggered. The code comparison counts only an increase, and
        // only once a code above zero has been stored.
        if (codeStored != null && !codeApi.equals(codeStored)) {
            versionNameChanged = true;
        }
        boolean versionCodeUp = originCodeStored > 0 && originCodeApi > originCodeStored;
        return versionNameChanged || versionCodeUp;
    }

    private static void copyInBackground(final ExtractCallback callback) {
        if (isInstalling()) {
            return;
        }
        setInstalling(true);
        new Thread(new Runnable() {

            @Override
            public void run() {
                System.currentTimeMillis();
                copyFromApk(null, callback);
                System.currentTimeMillis();
            }

        }).start();
    }

    private static void copyFromApk(String pathOut, ExtractCallback callback) {
        try {
            // -- default widget path
            if (StringUtils.isEmpty(pathOut)) {
                pathOut = buildWidgetDir();
            }
            // The installed package file is itself a zip archive, so its assets are read straight
            // from it.
            String srcDir = getContext().getApplicationInfo().sourceDir;
            File pkgFile = new File(srcDir);
            File toDir = new File(pathOut);
            extractZip(pkgFile, toDir, callback);
            if (callback != null) {
                callback.onFinish(true, "success");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFinish(false, e.getMessage() + "");
            }
        } finally {
            setInstalling(false);
        }
    }

    private static void extractZip(File zipFile, File dest,
                                   ExtractCallback callback) throws IOException {
        if (!zipFile.exists()) {
            return;
        }
        ZipFile zf = null;
        try {
            zf = new ZipFile(zipFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (zf == null) {
            return;
        }
        long entryLength = 0L;
        // The total covers every entry in the package, not just widget ones, and progress adds
        // every entry's size, so the percent tracks the whole scan; e.g. a total of 4000 bytes
        // after entries summing 1000 reports 25.0.
        long length = totalEntrySize(zf);
        if (callback != null) {
            callback.onTotal(length);
        }
        String assertPath = "assets/widget/";
        Enumeration<? extends ZipEntry> enumeration =
                Collections.enumeration(Collections.list(zf.entries()));
        while (enumeration.hasMoreElements()) {
            ZipEntry e = enumeration.nextElement();
            String zname = e.getName();
            if (zname.startsWith(assertPath)) {
                // Stripping the prefix maps assets/widget/a/b.html to a/b.html under dest.
                zname = zname.replace(assertPath, "");
                File ef = new File(dest, zname);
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
                FileOutputStream fos = new FileOutputStream(ef);
                copyEntry(e, zf, fos);
                syncQuietly(fos);
                closeQuietly(fos);
            }
            entryLength += e.getSize();
            if (callback != null) {
                float al = entryLength * 1.0f / length * 100;
                callback.onProgress(WidgetInstaller.roundPercent(al));
            }
        }
        try {
            zf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // -- copy one entry of ZipFile zf into fos
    static void copyEntry(ZipEntry e, ZipFile zf, OutputStream fos) throws IOException {
        // Reads in 4096-byte chunks until read returns 0 or less; the input is closed here but the
        // output is left to the caller.
        byte[] buffers = new byte[4096];
        InputStream fis = zf.getInputStream(e);
        try {
            int len = 0;
            while ((len = fis.read(buffers)) > 0) {
                fos.write(buffers, 0, len);
            }
            fos.flush();
        } finally {
            closeQuietly(fis);
        }
    }

    static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {

        }
    }

    static boolean syncQuietly(FileOutputStream fos) {
        try {
            if (fos != null) {
                // Forces the written data to storage before close; a failure returns false, which
                // the callers here do not check.
                fos.getFD().sync();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // -- Context
    static Context getContext() {
        return instance.context;
    }

    static void saveCurrentVersion() {
        // Records the running app's version name and code and resets the sub version to 0, marking
        // a fresh base copy.
        saveVersion(ScreenInfo.getInstance().getVersionName(), ScreenInfo.getInstance().getVersionCode(), 0);
    }

    static void saveSubVersion(int sub) {
        saveVersion(null, 0, sub);
    }

    /**
     * Writes only the values that are set: a code above 0, a sub version of 0 or more and a
     * non-empty name, so saveSubVersion(5) touches only sub_version.
     */
    private static void saveVersion(String versionName, int versionCode, int subVersion) {
        SharedPreferences.Editor editor = getContext().getSharedPreferences("inc_package", Context.MODE_PRIVATE)
                .edit();
        if (versionCode > 0) {
            editor.putInt("version_code", versionCode);
        }
        if (subVersion >= 0) {
            editor.putInt("sub_version", subVersion);
        }
        if (!TextUtils.isEmpty(versionName)) {
            editor.putString("version_name", versionName);
        }
        editor.commit();
    }

    // --- internal widget directory
    private static String buildWidgetDir() {
        StringBuilder path = new StringBuilder();
        path.append(getContext().getApplicationInfo().dataDir).append(File.separator);
        path.append("widget").append(File.separator);
        return path.toString();
    }

    static double roundPercent(float al) {
        BigDecimal intPart = new BigDecimal(al);
        // Rounds half up to two places from the float's exact binary value, e.g. 33.3333 gives
        // 33.33 and 66.666 gives 66.67.
        return intPart.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    static long totalEntrySize(ZipFile zf) {
        long zipSize = 0L;
        try {
            Enumeration<? extends ZipEntry> enumeration = zf.entries();
            while (enumeration.hasMoreElements()) {
                // Uncompressed sizes are summed, so an entry of unknown size (-1) lowers the
                // total; an exception stops the sum and returns what was counted so far.
                zipSize += enumeration.nextElement().getSize();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return zipSize;
    }

    private static class ForwardingCallback extends ExtractCallback {
        ExtractCallback delegate;

        ForwardingCallback(ExtractCallback delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onTotal(long total) {
            if (delegate != null) {
                delegate.onTotal(total);
            }
        }

        @Override
        public void onFinish(boolean ok, String info) {
            if (ok) {
                saveCurrentVersion();
            }
            if (delegate != null) {
                delegate.onFinish(ok, info);
            }
        }

        @Override
        public void onProgress(double percent) {
            if (delegate != null) {
                delegate.onProgress(percent);
            }
        }
    }

}
