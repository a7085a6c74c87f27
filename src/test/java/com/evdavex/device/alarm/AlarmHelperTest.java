/*
 * Schedules alarms through AlarmHelper and reads them back from Robolectric's alarm manager
 * shadow. One test covers a one-shot alarm with its trigger time, intent and label; the other a
 * weekly alarm whose next firing must land on the chosen day. The stored record is read through
 * Alarms.getAlarm to check cancel and delete.
 */
package com.evdavex.device.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlarmHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @Test
    public void oneShotAlarmIsScheduledWithItsDataAndCancelled() {
        long at = System.currentTimeMillis() + 60_000;
        // Hour and minute are 0 and there are no weekdays; the alarm gets an absolute trigger time
        // one minute ahead and a JSON label.
        int id = AlarmHelper.schedule(app, 0, 0, null, at, "{\"title\":\"t\"}");
        assertTrue(id > 0);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(at, alarm.getTriggerAtMs());
        // The scheduled PendingIntent's saved intent is what the alarm will deliver.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(Alarms.ALARM_ALERT, fired.getAction());
        assertEquals(id, fired.getIntExtra(Alarms.EXTRA_ID, -1));
        assertEquals("{\"title\":\"t\"}", fired.getStringExtra(Alarms.EXTRA_LABEL));

        // cancel removes the system alarm but keeps the stored record, disabled; delete then
        // removes the record.
        AlarmHelper.cancel(app, id);
        assertNull(alarms.getNextScheduledAlarm());
        assertFalse(Alarms.getAlarm(app, id).enabled);
        AlarmHelper.delete(app, id);
        assertNull(Alarms.getAlarm(app, id));
    }

    @Test
    public void weeklyAlarmGoesOffOnTheNextChosenDay() {
        Calendar now = Calendar.getInstance();
        // Monday is day 1; pick the weekday two days after today.
        int today = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        // E.g. a Saturday today is 6, so day is (6 + 1) % 7 + 1 = 1, Monday; a Sunday, 7, gives 2,
        // Tuesday.
        int day = (today + 1) % 7 + 1;
        // Passes 07:30, the one chosen weekday and 0 as the trigger time.
        AlarmHelper.schedule(app, 7, 30, new int[]{day}, 0, "x");
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.getNextScheduledAlarm().getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertEquals(day, (at.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
        // Two days ahead at 07:30 is at least 31.5 hours away even from just before midnight, so
        // the gap always exceeds 24 hours.
        assertTrue(at.getTimeInMillis() - now.getTimeInMillis() > 24 * 3600_000L);
    }
}
