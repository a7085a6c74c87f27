package com.evdavex.update.task;

import com.evdavex.core.DeviceAndAppInfo;
import com.evdavex.update.UpdateManager;
import com.evdavex.update.model.IncrementPackage;
import com.evdavex.update.model.UpdateParser;
import com.uzmap.pkg.openapi.mam.Results;
import com.uzmap.pkg.openapi.mam.UpdateCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The start-time update check: start asks the server (UpdateManager.checkUpdate) and hands the
 * update information to the push-message receivers; the packages it lists are installed by an
 * UpdateTask whose steps go to the update listeners.
 */
public class PushManager {

    private final DeviceAndAppInfo info;
    private final List<UpdateListener> listeners = new CopyOnWriteArrayList<UpdateListener>();
    private final List<PushMessage> receivers = new CopyOnWriteArrayList<PushMessage>();

    public PushManager(DeviceAndAppInfo info) {
        this.info = info;
    }

    public void addListener(UpdateListener listener) {
        listeners.add(listener);
    }

    /** Adds a receiver of pushed update information. */
    public void send(PushMessage receiver) {
        receivers.add(receiver);
    }

    public void start() {
        UpdateManager.getInstance().checkUpdate(new UpdateCallback() {
            @Override
            public void onResult(Results result) {
                deliver(UpdateParser.parseUpdateInfo(result.success() ? result.data : null));
            }
        }, null);
    }

    /** Passes update information on to the receivers, and its packages to an update task. */
    public void deliver(UpdateInfo update) {
        for (PushMessage receiver : receivers) {
            receiver.onUpdateInfo(update);
        }
        if (!update.hasPending()) {
            return;
        }
        UpdateTask task = new UpdateTask(info) {
            @Override
            public void onPackagesLoaded(List<IncrementPackage> packages) {
                for (UpdateListener l : listeners) {
                    l.onPackagesLoaded(packages);
                }
            }

            @Override
            public void confirmUpdate(AuthNotice auth) {
                // The first listener answers; with none the update goes ahead.
                if (listeners.isEmpty()) {
                    auth.confirm(true);
                } else {
                    listeners.get(0).confirmUpdate(auth);
                }
            }

            @Override
            public void onStageProgress(int status, int total, int current, double progress) {
                for (UpdateListener l : listeners) {
                    l.onStageProgress(status, total, current, progress);
                }
            }

            @Override
            public void onPackageFinished(boolean success, IncrementPackage pkg) {
                for (UpdateListener l : listeners) {
                    l.onPackageFinished(success, pkg);
                }
            }
        };
        task.setQueue(update.getQueue());
        task.startUpdate();
    }
}
