/*
 * Stores alarms in an SQLite table and keeps AlarmManager in step with each record. addAlarm and
 * updateAlarm compute the next firing time with calculateAlarm, write the row, then set or cancel
 * the single pending broadcast for that alarm id. The id is the PendingIntent request code, so
 * setting an alarm again replaces its earlier wakeup and cancelling finds it. One database helper
 * is created lazily and shared by all calls.
 */
package com.evdavex.device.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Calendar;

/**
 * Keeps alarms in the "alarms" table (columns in the order Alarm(Cursor) reads them) and hands each
 * enabled one to AlarmManager. When an alarm is due, ALARM_ALERT is broadcast to the app's
 * UPExtraBridge receiver with the alarm id and its label (the notification JSON).
 */
public final class Alarms {

    public static final String ALARM_ALERT = "com.evdavex.device.alarm.ALARM_ALERT";
    public static final String EXTRA_ID = "alarm_id";
    public static final String EXTRA_LABEL = "alarm_label";

    /**
     * The receiver class is set explicitly, so the broadcast goes only to it.
     */
    private static final String RECEIVER = "com.uzmap.pkg.uzapp.UPExtraBridge";
    private static final String TABLE = "alarms";
    private static final String[] COLUMNS = {"_id", "hour", "minutes", "daysofweek", "alarmtime",
            "enabled", "vibrate", "message", "alert"};

    /**
     * Created on first use inside the synchronized db method.
     */
    private static DbHelper helper;

    /**
     * Stores a new alarm, sets its id and schedules it. Returns the time it goes off.
     */
    public static long addAlarm(Context context, Alarm alarm) {
        long time = calculateAlarm(alarm);
        // The row id from insert becomes the alarm's id, cast to int, and is also the request code
        // of its PendingIntent.
        alarm.id = (int) db(context).insert(TABLE, null, toValues(alarm));
        if (alarm.enabled) {
            enableAlert(context, alarm, time);
        }
        return time;
    }

    public static long updateAlarm(Context context, Alarm alarm) {
        long time = calculateAlarm(alarm);
        db(context).update(TABLE, toValues(alarm), "_id=?", new String[]{String.valueOf(alarm.id)});
        if (alarm.enabled) {
            enableAlert(context, alarm, time);
        } else {
            // A disabled alarm keeps its row but loses its scheduled broadcast.
            disableAlert(context, alarm.id);
        }
        return time;
    }

    /**
     * Stops the alarm from going off; its record stays, disabled.
     */
    public static void cancelAlarm(Context context, int id) {
        // Reads the record, clears enabled and saves it through updateAlarm, which cancels the
        // alert.
        setAlarmEnabled(context, id, false);
    }

    public static void deleteAlarm(Context context, int id) {
        // The alert is cancelled first, then the row is removed.
        disableAlert(context, id);
        db(context).delete(TABLE, "_id=?", new String[]{String.valueOf(id)});
    }

    public static void setAlarmEnabled(Context context, int id, boolean enabled) {
        Alarm alarm = getAlarm(context, id);
        // An unknown id does nothing.
        if (alarm == null) {
            return;
        }
        alarm.enabled = enabled;
        updateAlarm(context, alarm);
    }

    /**
     * Schedules every enabled alarm again (after a reboot, or after one went off). A one-shot alarm
     * whose time has passed is disabled.
     */
    public static void rescheduleAlarms(Context context) {
        Cursor c = db(context).query(TABLE, COLUMNS, "enabled=?", new String[]{"1"}, null, null, null);
        try {
            long now = System.currentTimeMillis();
            while (c.moveToNext()) {
                Alarm alarm = new Alarm(c);
                // The updateAlarm call below then saves the disabled flag and cancels its alert; a
                // one-shot alarm with no stored time falls through to the hour:minute computation
                // instead.
                if (!alarm.repeat.isRepeating() && alarm.timeMillis > 0 && alarm.timeMillis < now) {
                    alarm.enabled = false;
                }
                updateAlarm(context, alarm);
            }
        } finally {
            c.close();
        }
    }

    public static Alarm getAlarm(Context context, int id) {
        Cursor c = db(context).query(TABLE, COLUMNS, "_id=?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            return c.moveToFirst() ? new Alarm(c) : null;
        } finally {
            c.close();
        }
    }

    /**
     * A one-shot alarm goes off at its time; otherwise at the next hour:minute on one of its days
     * (any day when none is set).
     */
    static long calculateAlarm(Alarm alarm) {
        // A one-shot time is returned even if it has passed; rescheduleAlarms is where passed ones
        // are disabled.
        if (alarm.timeMillis > 0 && !alarm.repeat.isRepeating()) {
            return alarm.timeMillis;
        }
        Calendar c = Calendar.getInstance();
        long now = System.currentTimeMillis();
        c.setTimeInMillis(now);
        c.set(Calendar.HOUR_OF_DAY, alarm.hour);
        c.set(Calendar.MINUTE, alarm.minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // At 14:30, an alarm for 09:00 gives today at 09:00, which is not after now, so it moves
        // to tomorrow; one for 15:00 stays today, and a time equal to now also moves to tomorrow.
        if (c.getTimeInMillis() <= now) {
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        // repeat decides how many more days to add from that candidate day; zero or less keeps it.
        int addDays = alarm.repeat.daysUntilNext(c);
        if (addDays > 0) {
            // Calendar.add on DAY_OF_WEEK carries into the week, month and year, so this behaves
            // as adding whole days.
            c.add(Calendar.DAY_OF_WEEK, addDays);
        }
        return c.getTimeInMillis();
    }

    private static void enableAlert(Context context, Alarm alarm, long time) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, time, alertIntent(context, alarm.id, alarm.label));
    }

    private static void disableAlert(Context context, int id) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Extras take no part in PendingIntent matching, so this intent with a null label still
        // matches the one set with its label.
        am.cancel(alertIntent(context, id, null));
    }

    private static PendingIntent alertIntent(Context context, int id, String label) {
        Intent intent = new Intent(ALARM_ALERT);
        intent.setClassName(context, RECEIVER);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_LABEL, label);
        // FLAG_UPDATE_CURRENT puts the new label into an existing PendingIntent with the same id;
        // FLAG_IMMUTABLE is set because nothing fills in the intent later.
        return PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static ContentValues toValues(Alarm alarm) {
        ContentValues values = new ContentValues();
        values.put("hour", alarm.hour);
        values.put("minutes", alarm.minute);
        values.put("daysofweek", alarm.repeat.getBits());
        values.put("alarmtime", alarm.timeMillis);
        values.put("enabled", alarm.enabled ? 1 : 0);
        values.put("vibrate", alarm.vibrate ? 1 : 0);
        values.put("message", alarm.label);
        // Stored as "silent", the ringtone's string form, or "" when there is none.
        values.put("alert", alarm.silent ? "silent" : alarm.ringtone != null ? alarm.ringtone.toString() : "");
        return values;
    }

    private static synchronized SQLiteDatabase db(Context context) {
        if (helper == null) {
            // The application context is kept, so the static helper does not hold on to an
            // activity.
            helper = new DbHelper(context.getApplicationContext());
        }
        // SQLiteOpenHelper keeps the open database, so repeated calls reuse it.
        return helper.getWritableDatabase();
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, "alarms.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE alarms (_id INTEGER PRIMARY KEY, hour INTEGER, minutes INTEGER, "
                    + "daysofweek INTEGER, alarmtime INTEGER, enabled INTEGER, vibrate INTEGER, "
                    + "message TEXT, alert TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
