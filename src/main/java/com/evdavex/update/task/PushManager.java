package com.evdavex.update.task;

import com.evdavex.core.DeviceAndAppInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the update information pushed to the app to whoever asked for it: the update listeners
 * and the push-message receivers. Delivery starts with start.
 */
public class PushManager {

    private final DeviceAndAppInfo info;
    private final List<UpdateListener> listeners = new CopyOnWriteArrayList<UpdateListener>();
    private final List<PushMessage> receivers = new CopyOnWriteArrayList<PushMessage>();
    private boolean started;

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
        started = true;
    }

    /** Passes update information on to the receivers, once delivery has started. */
    public void deliver(UpdateInfo update) {
        if (!started) {
            return;
        }
        for (PushMessage receiver : receivers) {
            receiver.onUpdateInfo(update);
        }
    }
}
