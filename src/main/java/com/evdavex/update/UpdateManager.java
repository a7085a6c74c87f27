/*
 * Coordinates checking for app updates and running incremental package updates through one lazily
 * created shared instance. checkUpdate and checkSmartUpdate post requests built from the device
 * and app info and report through caller callbacks; a successful smart check fills the shared
 * package queue, which startSmartUpdate hands to the UpdateTask downloader. The downloader's
 * events go to whatever UpdateListener is current, and startSmartUpdate installs one that forwards
 * them to the caller's SmartUpdateListener. The updating flag is set when an update starts and
 * cleared when the downloader finishes a package, and while it is set both smart calls refuse to
 * run.
 */
package com.evdavex.update;

import com.evdavex.app.cache.ErrorResult;
import com.evdavex.core.DeviceAndAppInfo;
import com.evdavex.core.LogUtil;
import com.evdavex.update.model.IncrementPackage;
import com.evdavex.update.model.IncrementQueue;
import com.evdavex.update.model.UpdateParser;
import com.evdavex.update.task.AuthNotice;
import com.evdavex.update.task.UpdateListener;
import com.evdavex.update.task.UpdateTask;
import com.uzmap.pkg.openapi.IncPackage;
import com.uzmap.pkg.openapi.mam.Results;
import com.uzmap.pkg.openapi.mam.SmartUpdateCallback;
import com.uzmap.pkg.openapi.mam.SmartUpdateListener;
import com.uzmap.pkg.openapi.mam.UpdateCallback;
import com.uzmap.pkg.uzkit.fineHttp.RequestParam;
import com.uzmap.pkg.uzkit.request.APICloudHttpClient;
import com.uzmap.pkg.uzkit.request.HttpParams;
import com.uzmap.pkg.uzkit.request.HttpResult;
import com.uzmap.pkg.uzkit.request.Request;
import com.uzmap.pkg.uzkit.request.RequestCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager {

    private UpdateTask downloader;

    private DeviceAndAppInfo appConfig;

    private IncrementQueue incStore;

    private UpdateListener listener;

    /**
     * Shared empty list handed to callbacks when there is nothing to report, such as while an
     * update is running.
     */
    private static List<IncPackage> noPackages = new ArrayList<>(0);

    private static UpdateManager instance = null;

    private UpdateManager() {
        appConfig = DeviceAndAppInfo.getInstance();
        incStore = new IncrementQueue();
        // Each event is forwarded to the listener field as it stands at call time, so the listener
        // set by a later startSmartUpdate receives it.
        downloader = new UpdateTask(appConfig) {

            @Override
            public void onPackagesLoaded(List<IncrementPackage> packages) {
                if (listener != null) {
                    listener.onPackagesLoaded(packages);
                }
            }

            @Override
            public void onStageProgress(int stage, int subIndex, int fileIndex,
                                        double percent) {
                if (listener != null) {
                    listener.onStageProgress(stage, subIndex, fileIndex,
                            percent);
                }
            }

            @Override
            public void confirmUpdate(AuthNotice notice) {
                // With no listener attached, the update is confirmed at once.
                if (listener == null) {
                    notice.confirm(true);
                } else {
                    listener.confirmUpdate(notice);
                }
            }

            @Override
            public void onPackageFinished(boolean ok, IncrementPackage inc) {
                // The flag is cleared before forwarding, so a listener that starts another update
                // from this callback is not turned away as already running.
                updating = false;
                if (listener != null) {
                    listener.onPackageFinished(ok, inc);
                }
            }

        };
    }

    /**
     * The first call creates the instance; later calls return the same one.
     */
    public static final UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public void checkUpdate(final UpdateCallback callback, ReportConfig config) {
        String baseUrl = appConfig.getBaseUrl();
        String path = "/AM_Service_API/CheckUpdate";
        String url = baseUrl + path;
        RequestParam param = RequestParam.builder(appConfig.getAppId());
        param.setUrl(url);
        param.setMethod(1);
        param.setRqValue("systemType", appConfig.systemType);
        param.setRqValue("appVersion", appConfig.appVersion);
        param.setTag("checkUpdate");
        Request req = HttpParams.toRequest(param,
                APICloudHttpClient.instance());
        req.addCallback(new RequestCallback() {
            @Override
            public void onFinish(HttpResult result) {
                LogUtil.log("MamClient checkUpdate result: " + result);
                // The request is still sent and logged when callback is null; only the report is
                // skipped.
                if (callback == null) {
                    return;
                }
                callback.onResult(toResults(result));
            }
        });

        APICloudHttpClient.instance().request(req);
    }

    public void checkSmartUpdate(final SmartUpdateCallback callback, ReportConfig config) {
        // Refusing while an update runs keeps a new check from clearing the queue the downloader
        // is working through.
        if (updating) {
            if (callback != null) {
                callback.onResult(noPackages, "update running!");
            }
            return;
        }
        String url = appConfig.getBaseUrl()
                + "/AM_Service_API/CheckSmartUpdate";
        // An optional RequestConfig can replace the default endpoint and add parameters and
        // headers; a null config or field keeps the defaults built from the app info.
        ReportConfig.RequestConfig requestConfig = config != null ? config.getRequestConfig() : null;
        if (requestConfig != null && requestConfig.url != null) {
            url = requestConfig.url;
        }
        RequestParam param = RequestParam.builder(appConfig.getAppId());
        param.setTag("checkSmartUpdate");
        param.setUrl(url);
        param.setMethod(1);
        param.setEscape(false);
        param.setRqValue("systemType", appConfig.systemType);
        param.setRqValue("incNo", appConfig.getPlatformCode() + "");
        // versionCode is sent only when the app info reports secure mode; incNo carries the
        // platform code as text.
        if (appConfig.isSecure()) {
            param.setRqValue("versionCode",
                    appConfig.appVersionCode + "");
        }
        param.setRqValue("appVersion",
                appConfig.appVersion + "");
        if (requestConfig != null && requestConfig.params != null) {
            param.setRqValue(requestConfig.params);
        }
        if (requestConfig != null && requestConfig.headers != null) {
            param.setRqHeads(requestConfig.headers);
        }
        // Any non-null config turns the body into an AES body, even one without an AesConfig, in
        // which case a null key and IV are passed.
        if (config != null) {
            String aesKey = null;
            String aesIV = null;
            ReportConfig.AesConfig aesConfig = config.getAesConfig();
            if (aesConfig != null) {
                aesKey = aesConfig.key;
                aesIV = aesConfig.iv;
            }
            param.transToAESBody(aesKey, aesIV);
        }
        Request req = HttpParams.toRequest(param,
                APICloudHttpClient.instance());
        req.addCallback(new RequestCallback() {

            @Override
            public void onFinish(HttpResult result) {
                LogUtil.log("MamClient checkSmartUpdate result: "
                        + result);
                if (callback == null) {
                    return;
                }
                // Three outcomes reach the callback: a transport failure with its error type, a
                // parse failure as ERROR_PARSE, or a package list.
                if (!result.success()) {
                    callback.onError(result.getErrorType(), result.getDes());
                    return;
                }
                List<IncrementPackage> packages = parseIncList(result);
                if (packages == null) {
                    callback.onError(ErrorResult.ERROR_PARSE, "invalid response data");
                    return;
                }
                // When logging is enabled the callback gets the empty list and the stored queue is
                // left unchanged; otherwise the queue is replaced with the new packages before
                // they are reported.
                if (appConfig.isLogEnabled()) {
                    callback.onResult(noPackages, result.getDes());
                } else {
                    incStore.clearPackages();
                    incStore.addAllPackages(packages);
                    callback.onResult(toIncPackages(packages), result.getDes());
                }
            }
        });
        APICloudHttpClient.instance().request(req);
    }

    /**
     * True from the moment startSmartUpdate begins until the downloader reports a finished
     * package; both smart entry points check it.
     */
    private boolean updating;

    public void startSmartUpdate(final SmartUpdateListener smartListener, List<IncPackage> packages, ReportConfig config) {
        if (updating) {
            if (smartListener != null) {
                smartListener.onFinish(false, "update running");
            }
            return;
        }
        // An update needs packages either from a previous smart check, held in the queue, or from
        // the caller; packages passed in replace whatever the queue holds.
        if (incStore.getPackageCount() == 0 && packages == null) {
            if (smartListener != null) {
                smartListener.onFinish(false, "no inc package");
            }
            return;
        }
        if (packages != null) {
            incStore.setPackages(packages);
        }
        updating = true;
        // Replaces any earlier listener, so events from this update reach only this caller;
        // confirmation is granted here rather than asked of the caller.
        listener = new UpdateListener() {

            @Override
            public void onPackagesLoaded(List<IncrementPackage> packages) {
                if (smartListener != null) {
                    smartListener.onStart(toIncPackages(packages));
                }
            }

            @Override
            public void onPackageFinished(boolean ok, IncrementPackage inc) {
                if (smartListener != null) {
                    // The reported text is "success" whatever ok is; only the flag tells success
                    // from failure.
                    smartListener.onFinish(ok, "success");
                }
            }

            @Override
            public void onStageProgress(int stage, int subIndex, int fileIndex,
                                        double percent) {
                if (smartListener != null) {
                    smartListener.onStatusChange(stage, subIndex, fileIndex,
                            percent);
                }
            }

            @Override
            public void confirmUpdate(AuthNotice notice) {
                notice.confirm(true);
            }

        };
        // The queue and report config must be set before startUpdate is called.
        downloader.setQueue(incStore);
        downloader.setReportConfig(config);
        downloader.startUpdate();
    }

    /**
     * Returns null for a failed result or a body that is not valid JSON, which the caller reports
     * as a parse error, and an empty list when the parser finds no packages.
     */
    private static List<IncrementPackage> parseIncList(HttpResult result) {
        List<IncrementPackage> packages = null;
        if (!result.success()) {
            return packages;
        }
        try {
            JSONObject jsonObj = new JSONObject(result.data);
            JSONObject uris = jsonObj.optJSONObject("result");
            packages = UpdateParser.parseIncrements(uris);
            if (packages == null) {
                // A reply that lists no packages means there is no update.
                packages = new ArrayList<IncrementPackage>();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return packages;
    }

    /**
     * Copies the public fields into platform IncPackage objects; a null input gives an empty list
     * rather than null.
     */
    private static List<IncPackage> toIncPackages(
            List<IncrementPackage> packages) {
        List<IncPackage> list = new ArrayList<IncPackage>();
        if (packages == null) {
            return list;
        }
        for (IncrementPackage p : packages) {
            IncPackage inc = new IncPackage();
            inc.extra = p.extra;
            inc.silent = p.silent;
            inc.version = p.version;
            inc.index = p.index;
            inc.url = p.url;
            list.add(inc);
        }
        return list;
    }

    private static Results toResults(HttpResult result) {
        Results results = new Results(result.statusCode);
        // When no body came back, the error description is passed on as the data.
        results.data = result.data != null ? result.data : result.getDes();
        results.headers = result.headers;
        results.setErrorType(result.getErrorType());
        return results;
    }

}
