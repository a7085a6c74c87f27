/*
 * Installs a queue of increment packages one at a time: it reports the loaded list, runs
 * WidgetInstaller.installIfNeeded, then off the main thread polls each package, downloads it,
 * installs it, reports the install to the server and moves on. A failed download, install or
 * report aborts, emptying and dropping the queue. All stage progress flows through
 * dispatchProgress to the abstract callbacks, and startUpdate does nothing until setQueue has
 * supplied a non-empty queue.
 */
package com.evdavex.update.task;

import android.os.Looper;

import com.evdavex.core.DeviceAndAppInfo;
import com.evdavex.core.LogUtil;
import com.evdavex.update.model.IncrementPackage;
import com.evdavex.update.model.IncrementQueue;
import com.evdavex.update.ReportConfig;
import com.evdavex.util.IoUtils;
import com.evdavex.widget.ExtractCallback;
import com.evdavex.widget.WidgetInstaller;
import com.uzmap.pkg.uzkit.fineHttp.RequestParam;
import com.uzmap.pkg.uzkit.request.APICloudHttpClient;
import com.uzmap.pkg.uzkit.request.HttpDownload;
import com.uzmap.pkg.uzkit.request.HttpParams;
import com.uzmap.pkg.uzkit.request.HttpResult;
import com.uzmap.pkg.uzkit.request.Request;
import com.uzmap.pkg.uzkit.request.RequestCallback;

import java.util.List;

public abstract class UpdateTask {

    /**
     * Indexed by the STATUS_ constants below, from 0 for overall progress to 4 for error.
     */
    static final String[] STATUS_TEXTS = {"准备中", "下载更新", "安装更新", "更新完成", "更新发生错误"};

    private static final int STATUS_TOTAL_PROGRESS = 0;
    private static final int STATUS_DOWNLOAD = 1;
    private static final int STATUS_EXTRACT = 2;
    private static final int STATUS_FINISHED = 3;
    private static final int STATUS_ERROR = 4;

    private IncrementQueue queue;
    /**
     * Package count captured by setQueue; it is not reduced as packages are polled, so progress
     * callbacks always see the original total.
     */
    private int total;
    private DeviceAndAppInfo config;

    private ReportConfig reportConfig;

    public UpdateTask(DeviceAndAppInfo config) {
        this.config = config;
    }

    public abstract void onPackagesLoaded(List<IncrementPackage> packages);

    public abstract void confirmUpdate(AuthNotice auth);

    public abstract void onStageProgress(int status, int total, int current, double progress);

    public abstract void onPackageFinished(boolean success, IncrementPackage pkg);

    public final void setQueue(IncrementQueue queue) {
        this.queue = queue;
        if (this.queue != null) {
            this.total = queue.getPackageCount();
        }
    }

    public final void setReportConfig(ReportConfig reportConfig) {
        this.reportConfig = reportConfig;
    }

    public final void startUpdate() {
        if (!hasRemaining()) {
            return;
        }

        // Listeners get the live queue list before any package is removed from it.
        beginSmartUpdate();
        boolean needRun = WidgetInstaller.installIfNeeded(new ExtractCallback() {

            @Override
            public void onProgress(double progress) {
                reportOverallProgress(progress);
            }

            @Override
            public void onFinish(boolean success, String extractDir) {
                if (success) {
                    startWorker();
                }
            }
        });
        // When installIfNeeded returns false, the worker starts only from the callback's onFinish
        // after a successful install; when it returns true it starts right here.
        if (!needRun) {
            return;
        }

        startWorker();
    }

    private void startWorker() {
        // A call on the main looper hands the loop to a new thread; calls already on another
        // thread, such as from request callbacks, continue inline.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    processNext();
                }
            }).start();
        } else {
            processNext();
        }

    }

    private void processNext() {
        if (!hasRemaining()) {
            return;
        }
        // The package is removed before downloading, so hasRemaining below asks whether any
        // package follows this one.
        final IncrementPackage pkg = nextPackage();
        // Only the last package, when not silent, waits for confirmation; e.g. for non-silent A
        // then B, A downloads at once and B asks first. A declined confirmation ends the run
        // without any finish callback.
        if (hasRemaining() || pkg.silent) {
            downloadPackage(pkg);
        } else {
            confirmUpdate(new AuthNotice() {

                @Override
                public void onResult(boolean confirmed) {
                    if (confirmed) {
                        downloadPackage(pkg);
                    }
                }
            });
        }
    }

    private void downloadPackage(final IncrementPackage pkg) {
        LogUtil.log("downloadPackage.. " + pkg.url);
        // The file is saved under the cache directory's temp folder and progress is reported
        // against this package's index.
        RequestParam r = RequestParam.builder(config.getAppId());
        r.setUrl(pkg.url);
        r.setMethod(5);
        String savePath = IoUtils.getCacheDirPath(config.getContext()) + "temp/";
        r.setDefaultSavePath(savePath);
        r.setWillReportProgress(true);

        final Request request = HttpParams.toRequest(r, APICloudHttpClient.instance());
        request.addCallback(new RequestCallback() {

            @Override
            public void onProgress(long totalSize, double progress) {
                reportDownloadProgress(pkg.index, progress);
            }

            @Override
            public void onFinish(HttpResult result) {
                if (!result.success()) {
                    abort(pkg);
                    return;
                }
                String savePath = ((HttpDownload) request).getSavePath();
                ExtractCallback callback = new ExtractCallback() {

                    @Override
                    public void onProgress(double progress) {
                        reportExtractProgress(pkg.index, progress);
                    }
                };
                // A failed install aborts the whole queue; a successful one is reported to the
                // server before moving on.
                if (WidgetInstaller.install(pkg.version, savePath, callback)) {
                    reportIncrement(pkg);
                } else {
                    abort(pkg);
                }

            }
        });
        APICloudHttpClient.instance().request(request);
    }

    private final void reportIncrement(final IncrementPackage pkg) {
        // With no queue, or a queue not marked ready, the server report is skipped and the run
        // advances directly.
        if (!isQueueReady()) {
            LogUtil.log("do not need report Increment ok!");
            advanceOrFinish(pkg);
            return;
        }
        String version = config.appVersionName;
        String url = config.getChannelKey();

        ReportConfig.ReportParams params = null;
        if (reportConfig != null) {
            params = reportConfig.getReportParams();
        }
        if (params != null && params.url != null) {
            url = params.url;
        }

        RequestParam r = RequestParam.builder(config.getAppId());
        r.setUrl(url);
        r.setMethod(1);
        r.setResultDataType(0);
        r.setEscape(false);
        r.setRqValue("systemType", config.systemType);
        r.setRqValue("appVersion", version);
        r.setRqValue("subVersion", pkg.version + "");
        // fStatus marks silent packages with 1 and non-silent ones with 2; uStatus is always 1
        // here.
        String fs = pkg.silent ? "1" : "2";
        r.setRqValue("fStatus", fs);
        r.setRqValue("uStatus", 1 + "");
        if (config.isSecure()) {
            r.setRqValue("versionCode", config.appVersionCode + "");
        }

        r.setRqValue("reportTime", System.currentTimeMillis() + "");
        // Extra values and headers from the report config are added after the built-in fields.
        if (params != null && params.values != null) {
            r.setRqValue(params.values);
        }
        if (params != null && params.headers != null) {
            r.setRqHeads(params.headers);
        }
        // The body is AES-transformed whenever a report config exists, passing null key and iv
        // when it has no AES config; the local name config shadows the device-info field in this
        // block.
        if (reportConfig != null) {
            ReportConfig.AesConfig config = reportConfig.getAesConfig();
            r.transToAESBody(config != null ? config.key : null, config != null ? config.iv : null);
        }

        Request request = HttpParams.toRequest(r, APICloudHttpClient.instance());
        request.addCallback(new RequestCallback() {

            @Override
            public void onFinish(HttpResult result) {
                // A failed report is treated like a failed install and aborts the remaining queue.
                if (result.success()) {
                    LogUtil.log("reportIncrement ok! result: " + result);
                    advanceOrFinish(pkg);
                } else {
                    LogUtil.logError("reportIncrement faild! result: " + result);
                    abort(pkg);
                }
            }
        });
        APICloudHttpClient.instance().request(request);
    }

    /**
     * Reached after each successful package; the last one ends the run with a finished
     * notification for that package.
     */
    private void advanceOrFinish(IncrementPackage pkg) {
        if (hasRemaining()) {
            processNext();
            return;
        }

        notifyFinished(STATUS_FINISHED, pkg);
    }

    /**
     * Clearing and nulling the queue makes hasRemaining and isQueueReady false, so no further
     * package runs after an error.
     */
    private synchronized void abort(IncrementPackage pkg) {
        if (queue != null) {
            queue.clearPackages();
            queue = null;
        }
        notifyFinished(STATUS_ERROR, pkg);
    }

    private synchronized boolean hasRemaining() {
        if (queue != null && queue.hasPackages()) {
            return true;
        }
        return false;
    }

    private synchronized boolean isQueueReady() {
        return queue != null && queue.isReady();
    }

    private final synchronized IncrementPackage nextPackage() {
        return queue != null ? queue.pollPackage() : null;
    }

    private void beginSmartUpdate() {
        onPackagesLoaded(queue.getPackages());
        LogUtil.log("smartUpdate Start..");

    }

    private void reportOverallProgress(double progress) {
        dispatchProgress(STATUS_TOTAL_PROGRESS, -1, progress);
    }

    private void reportDownloadProgress(int current, double progress) {
        dispatchProgress(STATUS_DOWNLOAD, current, progress);
    }

    private void reportExtractProgress(int current, double progress) {
        dispatchProgress(STATUS_EXTRACT, current, progress);
    }

    /**
     * Success reports progress 100 and error reports 0 for the package's stage before the listener
     * hears the outcome.
     */
    private void notifyFinished(int status, IncrementPackage pkg) {
        int current = pkg.index;
        boolean success = (status == STATUS_FINISHED);
        double progress = success ? 100 : 0;
        dispatchProgress(status, current, progress);
        onPackageFinished(success, pkg);
        LogUtil.log("smartUpdate Finish.. success: " + (status == STATUS_FINISHED));
    }

    private void dispatchProgress(int status, int current, double progress) {
        // Indices are zero-based, so current is shifted by one; e.g. downloading index 2 reports
        // current 3, and overall progress passed as -1 reports 0.
        onStageProgress(status, total, current + 1, progress);
    }
}
