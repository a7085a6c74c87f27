/*
 * Runs on its own thread and downloads each relative URL in turn from baseUrl into a local file.
 * It reports to a DownloadListener by posting through the DebugJob handler. run reports the total,
 * then reports the running count after every file, and finally posts completion and has the
 * handler save a timestamp. Set the fields before start, since run reads them without
 * synchronization. A failed download is logged and skipped, but it still counts toward progress.
 */
package com.uzmap.pkg.debug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/** 资源下载器
 *
 */
public class ResourceDownloader extends Thread {
    private String baseUrl;
    private List<String> urls;
    private final DebugJob handler;
    private DownloadListener listener;
    /**
     * Passed to handler.saveTimestamp when the run finishes. It is zero if never set.
     */
    private long finishDelay;

    public ResourceDownloader(DebugJob handler) {
        if (handler == null) {
            throw new RuntimeException("param can not be null or empty!");
        }
        this.handler = handler;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public void setFinishDelay(long finishDelay) {
        this.finishDelay = finishDelay;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // A null list counts as zero, so the listener gets total 0 and then finished.
        int total = urls != null ? urls.size() : 0;
        reportTotal(total);
        String url = null;
        for (int i = 0; i < total; i++) {
            url = urls.get(i);
            downloadFile(url);
            // Called even when downloadFile failed, so the count always reaches total.
            reportProgress(url, i + 1, total);
        }
        reportFinished();
    }

    private long downloadFile(String url) {
        long start = System.currentTimeMillis();
        HttpURLConnection urlConnection = null;
        // paths[0] is appended to baseUrl to form the request, and paths[1] is the local target
        // path.
        String[] paths = DebugUtils.resolveJsPaths(url);
        long result = -1;
        try {
            final URL serverUrl = new URL(baseUrl + paths[0]);
            urlConnection = (HttpURLConnection) serverUrl
                    .openConnection();
            urlConnection
                    .setRequestMethod("GET");
            // Allows five seconds each for connect and read. A timeout throws into the catch, and
            // the file is skipped.
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);
            urlConnection.setDoInput(true);

            int code = urlConnection.getResponseCode();

            // Any other status code leaves result at -1 and writes nothing, but still reaches the
            // timing log.
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream input = urlConnection.getInputStream();
                result = writeStream(input,
                        urlConnection.getContentLength(), paths[1]);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Returning here skips the timing log, and the finally block still disconnects.
            return result;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        long end = System.currentTimeMillis();
        
        DebugUtils.logWarn(" download: " + paths[1] + ", size: " + result
                + ", time: " + (end - start));

        return result;
    }

    private long writeStream(InputStream input, long size, String targetPath)
            throws IllegalStateException, IOException {
        // size is the Content-Length header, which is -1 when the server sends none and is then
        // reset to zero below. The returned value is this header length, not a count of bytes
        // read.
        if (size > Integer.MAX_VALUE) {
            throw new IOException(
                    "HTTP entity too large to be buffered in memory");
        }
        if (size <= 0) {
            size = 0;
        }

        // A target containing a .. segment, split on / or \, is refused before any file is
        // created. For example, a/../b throws.
        if (hasParentSegment(targetPath)) {
            throw new IOException("invalid target path: " + targetPath);
        }
        File file = new File(DebugUtils.getApploaderFilePath(targetPath));
        File parent = file.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        // false truncates any existing file, so each download replaces the old copy.
        OutputStream output = new FileOutputStream(file, false);
        try {
            byte[] buffer = new byte[8192];
            int read = 0;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            output.flush();
        } finally {
            try {
                output.close();
            } catch (Exception ignore) {}
        }
        return size;
    }

    private static boolean hasParentSegment(String path) {
        if (path == null) {
            return false;
        }
        for (String part : path.split("[/\\\\]")) {
            if ("..".equals(part)) {
                return true;
            }
        }
        return false;
    }

    private void reportTotal(final int total) {
        if (listener == null) {
            return;
        }
        // Reports are posted through handler rather than called from this thread. Progress reports
        // wait 16 ms and the finish report waits 500 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onTotal(total);
            }
        }, 0);
    }

    private void reportProgress(final String url, final int progress,
            final int max) {
        if (listener == null) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(url, progress, max);
            }
        }, 16);
    }

    private void reportFinished() {
        if (listener == null) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onFinished();
            }
        }, 500);
        // Reached only when a listener is set, because of the early return above. It runs on this
        // thread without waiting for the posted callback.
        handler.saveTimestamp(finishDelay);
    }



    public static interface DownloadListener {
        void onTotal(int total);

        void onProgress(String url, int progress, int max);

        void onFinished();
    }
}
