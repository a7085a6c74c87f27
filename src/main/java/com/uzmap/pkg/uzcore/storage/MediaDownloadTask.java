/*
 * Saves a remote or local file into a chosen directory on its own thread and reports the outcome
 * to a module callback. For sources starting with http, an HttpDownload is stored in a static map
 * by url from construction until it finishes, so cancel can stop it from another thread. Other
 * sources are copied through a stream. Both ways build the target path the same way, and
 * notifyResult asks the media scanner to index a saved file, then sends status and message to the
 * module context.
 */
package com.uzmap.pkg.uzcore.storage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.URLUtil;

import com.evdavex.util.IoUtils;
import com.evdavex.util.MimeUtils;
import com.evdavex.util.StringUtils;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;
import com.uzmap.pkg.uzkit.request.APICloudHttpClient;
import com.uzmap.pkg.uzkit.request.HttpDownload;
import com.uzmap.pkg.uzkit.request.HttpResult;
import com.uzmap.pkg.uzkit.request.RequestCallback;
import com.uzmap.pkg.uzcore.external.JsonBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MediaDownloadTask extends Thread {

    private final String source;
    private final String saveDir;
    private final UZModuleContext moduleContext;
    private HttpDownload download;

    /** The downloads under way, by url, so that cancelDownload can stop one. */
    private static final Map<String, HttpDownload> RUNNING = new ConcurrentHashMap<String, HttpDownload>();

    /** Stops the download of url; its callback then reports the failure. */
    public static void cancel(String url) {
        HttpDownload download = RUNNING.remove(url);
        if (download != null) {
            download.cancel();
        }
    }

    public MediaDownloadTask(String src, String saveToDir, UZModuleContext context) {
        this.saveDir = saveToDir;
        this.source = src;
        this.moduleContext = context;
        // registered as the task is made, so that a cancelDownload before its thread runs finds it
        if (src.startsWith("http")) {
            // A second task for the same url replaces the earlier one in RUNNING, so cancel then
            // reaches only the newest.
            RUNNING.put(src, download = new HttpDownload(src));
        }
    }

    @Override
    public void run() {
        if (source.startsWith("http")) {
            downloadHttp(source, saveDir, moduleContext);
        } else {
            copyLocal(source, saveDir, moduleContext);
        }
    }

    private void downloadHttp(final String url, String savePath, final UZModuleContext context) {
        final HttpDownload download = this.download;
        download.setAllowResume(true);
        final String filePath = buildFilePath(url, savePath);
        download.setSavePath(filePath);
        download.setDefaultSavePath(new File(filePath).getParent());
        download.addCallback(new RequestCallback() {
            @Override
            public void onFinish(HttpResult response) {
                // The two-argument remove drops the entry only while it still maps to this
                // download, so a newer task for the same url stays cancellable.
                RUNNING.remove(url, download);
                // the saved file, renamed when its bin extension is replaced
                File file = new File(filePath);
                if (response.success()) {
                    try {
                        // replace a generic "bin" extension with one derived from the content type
                        if (filePath.endsWith("bin") && response.contentType != null) {
                            String  ext = MimeUtils.getExtension(response.contentType);
                            if (ext != null) {
                                // Only the last three characters are checked and cut:
                                // "dl/downloadfile.bin" with an ext of png becomes
                                // "dl/downloadfile.png".
                                String newPath = filePath.substring(0, filePath.length() - 3) + ext;
                                file = new File(newPath);
                                new File(filePath).renameTo(file);
                            }
                        }
                    } catch (Exception e) {}
                }
                notifyResult(response.success(), response.getDes(), file, context);
            }
        });
        APICloudHttpClient.instance().download(download);
    }

    private void copyLocal(String source, String dir, UZModuleContext context) {
        boolean success = true;
        String msg = "";
        String filePath = buildFilePath(source, dir);
        InputStream inStream = null;
        try {
            // guessInputStream may throw or return null; both end as "file not found".
            inStream = UZUtility.guessInputStream(source);
        } catch (Exception ignored) { }
        File file = null;
        if (inStream == null) {
            success = false;
            msg = "file not found";
        } else {
            OutputStream outStream = null;
            try {
                file = new File(filePath);
                file.exists();
                outStream = new FileOutputStream(file);
                int bytesRead;
                byte[] buffer = new byte[8192];
                while ((bytesRead = inStream.read(buffer)) > 0) {
                    outStream.write(buffer, 0, bytesRead);
                }
                // Closed here when the copy works; the finally closes both quietly again, which
                // also covers a failure part way.
                inStream.close();
                outStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
                msg = e.getMessage();
            } finally {
                IoUtils.closeQuietly(inStream);
                IoUtils.closeQuietly(outStream);
            }
        }
        notifyResult(success, msg, file, context);
    }

    private void notifyResult(boolean success, String msg, File file, UZModuleContext context) {
        try {
            // Only a saved file is scanned; file is still null when copyLocal could not open a
            // stream.
            if (success) {
                Uri uri = Uri.fromFile(file);
                scanMediaFile(context.getContext(), uri);
            }
        } catch (Exception ignore) { }

        JsonBuilder jsonBuilder = new JsonBuilder();
        jsonBuilder.put("status", success);
        jsonBuilder.put("msg", msg);
        // msg is empty after a local copy that worked and may be null when it came from an
        // exception.
        context.success(jsonBuilder.toJsonObject(), true);
    }

    private String buildFilePath(String url, String saveDir) {
        // saveRoot and filename are joined with no separator added between them.
        String saveRoot = UZUtility.getCameraStoragePath(saveDir);
        String filename = URLUtil.guessFileName(url, "", "");
        // With empty content disposition and mime type, the name comes from the url alone; an
        // empty result falls back to a random name ending in .jpg.
        if (StringUtils.isEmpty(filename)) {
            filename = "p-" + UZCoreUtil.random() + ".jpg";
        }
        return saveRoot +  filename;
    }

    public static void scanMediaFile(Context context, Uri fileUri) {
        // The broadcast asks the system media scanner to index the file at fileUri.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
        context.sendBroadcast(scanIntent);
    }
}
