/*
 * Builds an alarm from plain arguments and hands it to Alarms for storage and scheduling; the
 * other methods pass an id straight to Alarms.
 */
package com.evdavex.device.alarm;

import android.content.Context;
import android.util.Log;

public class AlarmHelper {

    private static int UNSET_ID = -1;

    public static int schedule(Context ctx, int hour, int min, int[] days, long time, String label) {
        Alarm alarm = new Alarm();
        alarm.id = UNSET_ID;
        // A positive time makes a one-shot alarm at that moment with no repeat days, keeping the
        // constructor's current-time hour and minute; otherwise hour, minute and days apply.
        if (time > 0) {
            alarm.timeMillis = time;
            alarm.repeat = buildWeekRepeat(null);
        } else {
            alarm.hour = hour;
            alarm.minute = min;
            alarm.repeat = buildWeekRepeat(days);
        }
        alarm.vibrate = true;
        alarm.label = label;
        // Clears the default ringtone set by the Alarm constructor.
        alarm.ringtone = null;
        alarm.enabled = true;
        int id = UNSET_ID;
        long lastTime;
        if (alarm.id == UNSET_ID) {
            // The returned id is alarm.id as read after addAlarm, starting from UNSET_ID.
            lastTime = Alarms.addAlarm(ctx, alarm);
            id = alarm.id;
        } else {
            lastTime = Alarms.updateAlarm(ctx, alarm);
        }
        Log.d("alarm", "lastTime: " + lastTime);
        return id;
    }

    public static void cancel(Context ctx, int alarmId) {
        Alarms.cancelAlarm(ctx, alarmId);
    }

    public static void rescheduleAll(Context ctx) {
        Alarms.rescheduleAlarms(ctx);
    }

    public static void setEnabled(Context ctx, int alarmId, boolean enabled) {
        Alarms.setAlarmEnabled(ctx, alarmId, enabled);
    }

    public static void delete(Context ctx, int alarmId) {
        Alarms.deleteAlarm(ctx, alarmId);
    }

    /**
     * Days are 1-based, 1 for Monday through 7 for Sunday; out-of-range entries are skipped, so
     * {1, 3, 9} sets bits 0 and 2, a mask of 5.
     */
    private static Alarm.WeekRepeat buildWeekRepeat(int[] days) {
        Alarm.WeekRepeat week = new Alarm.WeekRepeat(0);
        if (days == null || days.length == 0) {
            return week;
        }
        for (int d : days) {
            --d;
            if (d > 6 || d < 0) {
                continue;
            }
            week.setDay(d, true);
        }
        return week;
    }

}
