/*
 * Turns update-engine callbacks into UI: offers of a new APK, a prompt to authorize a patch, a
 * progress bar, install or reboot prompts and a forced-exit dialog. Each UI step first checks the
 * host Activity from the listener and posts its work to that Activity's UI thread through runOnUi,
 * so nothing appears when the Activity is null or finishing. One progressDialog field is shared by
 * patch progress (reportStatus) and APK download (downloadApk): showProgressDialog creates or
 * retitles it, updateProgress moves or closes it, and dismissProgress clears it. The authorized
 * flag, set only when the user accepts the patch dialog, gates patch progress; authPending is true
 * between onStart and onResult.
 */
package com.evdavex.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.evdavex.UpdateStrings;
import com.evdavex.ui.ProgressBarDialog;
import com.evdavex.app.util.ApkInstaller;
import com.evdavex.auth.AuthPendingSource;
import com.evdavex.update.model.IncrementPackage;
import com.evdavex.update.task.AuthNotice;
import com.evdavex.update.task.PushMessage;
import com.evdavex.update.task.UpdateInfo;
import com.evdavex.util.IoUtils;
import com.uzmap.pkg.uzcore.external.DialogHelper.DialogConfig;
import com.uzmap.pkg.uzcore.external.DialogHelper.ResultCallback;
import com.uzmap.pkg.uzcore.external.DialogHelper;
import com.uzmap.pkg.uzcore.external.Toaster;
import com.uzmap.pkg.uzkit.fineHttp.RequestParam;
import com.uzmap.pkg.uzkit.request.APICloudHttpClient;
import com.uzmap.pkg.uzkit.request.HttpDownload;
import com.uzmap.pkg.uzkit.request.HttpParams;
import com.uzmap.pkg.uzkit.request.HttpResult;
import com.uzmap.pkg.uzkit.request.Request;
import com.uzmap.pkg.uzkit.request.RequestCallback;

/**
 * 接收更新回调，并在必要时显示相应的UI界面，比如各种对话框等
 */
public final class UpdateHandler extends com.evdavex.update.task.UpdateListener implements PushMessage ,AuthPendingSource{
    /**
     * 用户是否允许进行热更新
     */
    private boolean authorized;
    /**
     * Callback the handler reports back to; it supplies the Activity for every dialog and decides
     * whether the app exits or reboots. Because it shares its simple name with the superclass, the
     * listener field's type resolves to this nested class.
     */
    public   abstract static  class UpdateListener {
        public abstract boolean requestFinishApp(boolean requestExit);

        public abstract boolean requestRebootApp();

        public abstract boolean isFromNativeSDK();

        public abstract Activity getActivity();

        public abstract void onSmartUpdateFinish(boolean result, IncrementPackage increment);

        /**
         * Empty by default, so implementations override it only when they need the authorization
         * result.
         */
        public  void onAuthResult(boolean success,String assignUrl,String msg){
        }

    }
    /**
     * 更新状态监听器
     */
    private final UpdateListener listener;
    /**
     * 进度条对话框
     */
    private ProgressBarDialog progressDialog;


    /**
     * The listener must not be null, since isActivityAlive calls it without a check before every
     * UI step.
     */
    public UpdateHandler(UpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onUpdateInfo(UpdateInfo updateInfo) {
        handleUpdateInfo(updateInfo);
    }

    @Override
    public final void onPackageFinished(boolean success, IncrementPackage increment) {
        // A non-silent increment gets the user-facing result prompt and the listener is not told;
        // a silent one is reported only to the listener.
        final boolean nativeUpdate=!increment.silent;
        if(nativeUpdate){
            showInstallPrompt(success);
            return;
        }
        listener.onSmartUpdateFinish(success, increment);
    }

    @Override
    public final void onStageProgress(int stage, int total, int count, double progress) {
        reportStatus(stage, total, count, progress);
    }

    @Override
    public final void confirmUpdate(final AuthNotice notice) {
        showAuthDialog(notice);
    }

    @Override
    public final void onStart() {
        this.authPending=true;
    }

    @Override
    public final void onResult(final boolean ok,final String json, final String msg) {
        // Cleared before the listener runs, so a listener that calls isAuthPending during
        // onAuthResult already sees false.
        this.authPending=false;
        listener.onAuthResult(ok, json, msg);
    }

    private boolean authPending=false;

    public final boolean isAuthPending() {
        return authPending;
    }

    /**
     * State 1 offers an optional update, 2 a forced one and 3 a forced exit; any other state shows
     * nothing.
     */
    private void handleUpdateInfo(UpdateInfo info) {
        switch (info.getUpdateState()) {
            case 1:
                showUpdateDialog(info, false);
                break;
            case 2:
                showUpdateDialog(info, true);
                break;
            case 3:
                showExitDialog(info.closeTip);
                break;
            default:
                break;
        }
    }


    /**
     * 显示授权检查对话框
     */
    private void showAuthDialog(final AuthNotice notice) {
        if (!isActivityAlive()) {
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                DialogConfig dialogConfig = DialogHelper.newConfig( UpdateStrings.patchUpdateTitle,UpdateStrings.newPatchMessage);
                dialogConfig.setPositiveText(UpdateStrings.updateButton);
                dialogConfig.setNegativeText(UpdateStrings.cancelButton);
                DialogHelper.showConfigDialogAndReturn(listener.getActivity(),
                        dialogConfig, new  ResultCallback() {
                            @Override
                            public void onResult(int result, String p) {
                                // Any result other than the positive button counts as refusal.
                                // authorized is set before confirm(true), so progress callbacks
                                // that follow the confirmation already pass the gate in
                                // reportStatus.
                                if (DialogInterface.BUTTON_POSITIVE == result) {
                                  authorized=true;
                                    notice.confirm(true);
                                }else{
                                    notice.confirm(false);
                                }

                            }
                        });
            }
        });
    }

    /**
     * 对更新进度进行显示
     */
    private void reportStatus(int stage, int total, int count, double progress) {
        // Patch progress stays hidden unless the user accepted the authorization dialog.
        if(!authorized){
            return;
        }
        // lastStatus starts at -1, so the first call always opens or retitles the dialog; repeated
        // calls for the same stage, say stage 2 three times, only move the bar.
        if (stage != lastStatus) {
            lastStatus = stage;
            showProgressDialog(getStatusText(stage,total,count));
        }
        // Stages 1 and 2, and any unknown stage, map to 0 and just set the bar; stage 3 maps to 1,
        // which sets the bar and closes the dialog; stage 4 maps to 2, which closes it and shows
        // the download-failed toast.
        int progressStatus = 0;
        if (stage == 1 || stage == 2) {
            progressStatus = 0;
        } else if (stage == 3) {
            progressStatus = 1;
        } else if (stage == 4) {
            progressStatus = 2;
        }
        updateProgress(progressStatus, progress);
    }


    private int lastStatus = -1;

    /**
     * 显示安装新包结果，用于提示重启应用
     */

    private void showInstallPrompt(final boolean success) {
        if (!isActivityAlive()) {
            // Activity 不存在时，不去弹出对话框
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // A failed package gets only a toast, with no dialog.
                if (!success) {
                    Toaster.showMessage(UpdateStrings.downloadFailedMessage);
                    return;
                }
                DialogConfig config = DialogHelper.newConfig(UpdateStrings.alertTitle, null);
                // For the native SDK the dialog offers just an OK button; otherwise a reboot
                // button is added as the positive choice.
                if (listener.isFromNativeSDK()) {
                    config.setMessage(UpdateStrings.successNextLaunchMessage);
                    config.setNegativeText(UpdateStrings.okButton);
                } else {
                    config.setMessage(UpdateStrings.successRebootMessage);
                    config.setPositiveText(UpdateStrings.rebootButton);
                    config.setNegativeText(UpdateStrings.cancelButton);
                }
                DialogHelper.showConfigDialogAndReturn(listener.getActivity(),
                        config, new ResultCallback() {
                            @Override
                            public void onResult(int result, String p) {
                                // Only the positive (reboot) button asks the listener to reboot;
                                // dismissing or cancelling does nothing.
                                if (DialogInterface.BUTTON_POSITIVE == result && listener != null) {
                                    listener.requestRebootApp();
                                }
                            }
                        });
            }
        });
    }

    /**
     * 显示更新安卓 apk 对话框
     */
    private void showUpdateDialog(final UpdateInfo info, final boolean force) {
        if (!isActivityAlive()) {
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                DialogConfig config = DialogHelper.newConfig(force ?
                                UpdateStrings.forceUpdateTitle
                                : UpdateStrings.updateInfoTitle,
                        UpdateStrings.newVersionMessage + "\n\n" +
                                UpdateStrings.latestVersionLabel + "：" + info.version + "\n" +
                                UpdateStrings.updateDescriptionLabel + "：\n" + info.updateTip + "\n" +
                                UpdateStrings.releaseTimeLabel + "：" + info.time + "\n"
                );

                // A forced update leaves out the cancel button, so the update button is the only
                // choice offered.
                if (force) {
                    config.setPositiveText(UpdateStrings.updateButton);
                } else {
                    config.setPositiveText(UpdateStrings.updateButton);
                    config.setNegativeText(UpdateStrings.cancelButton);
                }
                DialogHelper.showConfigDialogAndReturn(listener.getActivity(),
                        config, new ResultCallback() {
                            @Override
                            public void onResult(int result, String p) {
                                if (DialogInterface.BUTTON_POSITIVE == result) {
                                    // The force flag is passed on as downloadApk's install flag,
                                    // so forced updates get the extra install dialog.
                                    downloadApk(info.source, force);
                                }
                            }
                        });
            }
        });
    }

    /**
     * 下载安卓 apk包
     */
    private void downloadApk(final String url, final boolean install) {
        if (!isActivityAlive()) {
            return;
        }
        // The dialog is opened before the request starts so onProgress has something to update;
        // updateProgress silently returns while it is null.
        showProgressDialog(UpdateStrings.downloadPackageLabel);
        RequestParam param = new RequestParam();
        param.setUrl(url);
        param.setMethod(5);
        // The APK is saved in an apk folder under the app cache directory.
        param.setDefaultSavePath(IoUtils.getCacheDirPath(listener.getActivity()) + "apk/");
        // 设置支持进度回调
        param.setWillReportProgress(true);
        final Request request = HttpParams.toRequest(param, APICloudHttpClient.instance());
        request.addCallback(new RequestCallback() {
            @Override
            public void onFinish(HttpResult httpResult) {
                // Status 2 closes the progress dialog and shows the download-failed toast.
                if (!httpResult.success()) {
                    // 更新进度，下载失败
                    updateProgress(2, 0);
                    return;
                }
                // 更新进度，下载成功
                updateProgress(1, 100);
                // The cast relies on HttpParams.toRequest having built a download request from
                // this param.
                String savePath = ((HttpDownload) request).getSavePath();
                // The installer is launched after every successful download; when install is true
                // an install dialog follows so the user can launch it again.
                ApkInstaller.install(listener.getActivity(), savePath);
                if (!install) {
                    return;
                }
                showInstallDialog(savePath);
            }

            @Override
            public void onProgress(long total, double progress) {
                // The cast to int truncates the progress, so 42.7 becomes 42.
                updateProgress(0, (int) progress);
            }
        });
        APICloudHttpClient.instance().request(request);
    }

    /**
     * 显示一个更新进度对话框
     */
    private void showProgressDialog(final String title) {
        if (!isActivityAlive()) {
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // An existing dialog is reused and only retitled, so download and patch stages
                // share one bar; setMax(100) means progress values are percentages and the dialog
                // cannot be cancelled by the user.
                if (progressDialog == null) {
                    // 创建进度条对话框
                    progressDialog = new ProgressBarDialog(listener.getActivity());
                    progressDialog.setCancelable(false);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setMax(100);
                    progressDialog.setTitle(title);
                    progressDialog.show();
                } else {
                    progressDialog.setTitle(title);
                }
            }
        });
    }

    /**
     * 更新进度，用于解压或者下载时更新进度
     */
    private void updateProgress(final int status, final double progress) {
        // No Activity check here; runOnUi drops the task if the Activity is gone, and the null
        // check ignores progress that arrives after the dialog was dismissed.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null) {
                    return;
                }
                if (status == 0) {
                    progressDialog.setProgress((int) progress);
                } else if (1 == status) {
                    progressDialog.setProgress((int) progress);
                    dismissProgress();
                } else if (2 == status) {
                    dismissProgress();
                    Toaster.showMessage(UpdateStrings.downloadFailedMessage);
                }

            }
        });
    }

    /**
     * Setting the field to null makes the next showProgressDialog create a fresh dialog instead of
     * retitling a dismissed one.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 显示一个强制退出应用对话框
     */
    private void showExitDialog(final String message) {
        if (!isActivityAlive()) {
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // A null close tip becomes an empty message.
                String content = message != null ? message : "";
                DialogConfig config = DialogHelper.newConfig(UpdateStrings.forceExitTitle, content);
                config.setPositiveText(UpdateStrings.okButton);
                DialogHelper.showConfigDialogAndReturn(listener.getActivity(), config, new ResultCallback() {
                    @Override
                    public void onResult(int result, String p) {
                        // Any dialog result, not only the positive button, asks the listener to
                        // finish the app.
                        if (listener != null) {
                            listener.requestFinishApp(true);
                        }
                    }
                });
            }
        });
    }

    /**
     * 显示一个强制安装新apk对话框弹窗
     */
    private void showInstallDialog(final String path) {
        if (!isActivityAlive()) {
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                DialogConfig config = DialogHelper.newConfig(UpdateStrings.downloadSuccessMessage, UpdateStrings.forceUpdateMessage);
                config.setPositiveText(UpdateStrings.installButton);
                // No result callback is passed; instead the positive button's click listener is
                // set directly, so each tap launches the installer again.
                Button alertButton = DialogHelper.showConfigDialogAndReturn(listener.getActivity(), config, null)
                        .getButton(DialogInterface.BUTTON_POSITIVE);
                // getButton may return null when the dialog has no such button, in which case no
                // install action is attached.
                if (alertButton == null) {
                    return;
                }
                alertButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 执行系统安装
                        ApkInstaller.install(listener.getActivity(), path);
                    }
                });
            }
        });
    }

    /**
     * Activity 是否还存在
     */
    private boolean isActivityAlive() {
        // The Activity is fetched twice, so both the null check and the isFinishing check go
        // through the listener.
        return listener.getActivity() != null && !listener.getActivity().isFinishing();
    }

    /**
     * 在UI线程中执行操作，以便避免在子线程中更新UI(如显示对话框之类的)
     */
    private void runOnUi(Runnable task) {
        // Tasks posted while the Activity is null or finishing are dropped without notice.
        if (isActivityAlive()) {
            listener.getActivity().runOnUiThread(task);
        }
    }
}
