package com.uzmap.pkg.uzapp;

import android.content.Context;
import android.content.Intent;

import com.evdavex.device.alarm.Alarm;
import com.evdavex.device.alarm.AlarmHelper;
import com.evdavex.device.alarm.Alarms;
import com.uzmap.pkg.device.NotificationHelper;

import org.json.JSONObject;

/**
 * Handles what UPExtraBridge receives. A due alarm (the notify data NotificationHelper scheduled it
 * with, plus openApp and soundUri) is shown as a notification, or opens the app; then the alarms
 * are scheduled again, so a repeating one goes off next time and a past one-shot is disabled.
 */
public class BridgeHandler {

    private static BridgeHandler instance;

    public static synchronized BridgeHandler getInstance() {
        if (instance == null) {
            instance = new BridgeHandler();
        }
        return instance;
    }

    public void onReceive(Context context, Intent intent) {
        if (!Alarms.ALARM_ALERT.equals(intent.getAction())) {
            return;
        }
        JSONObject data;
        try {
            data = new JSONObject(intent.getStringExtra(Alarms.EXTRA_LABEL));
        } catch (Exception e) {
            data = new JSONObject();
        }
        NotificationHelper.NotifyOptions options = new NotificationHelper.NotifyOptions();
        options.title = data.optString("title");
        options.content = data.optString("content");
        options.intentValue = data.optString("extra");
        options.launchApp = data.optBoolean("openApp");
        if (data.has("soundUri")) {
            options.setSoundUri(data.optString("soundUri"));
        }
        Alarm alarm = Alarms.getAlarm(context, intent.getIntExtra(Alarms.EXTRA_ID, -1));
        options.vibrateOn = alarm != null && alarm.vibrate;
        NotificationHelper.getInstance(context).showNotification(options);
        AlarmHelper.rescheduleAll(context);
    }
}
