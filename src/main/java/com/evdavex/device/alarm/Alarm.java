/*
 * Holds one alarm's settings and moves them between a database cursor, a Parcel and app code.
 * WeekRepeat keeps the repeat days as a seven-bit mask with Monday as bit 0 and counts the days
 * until the next selected day.
 */
package com.evdavex.device.alarm;

import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

public final class Alarm implements Parcelable {

    public int id;
    public boolean enabled;
    public int hour;
    public int minute;
    public WeekRepeat repeat;
    public long timeMillis;
    public boolean vibrate;
    public String label;
    public Uri ringtone;
    public boolean silent;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the Alarm(Parcel) constructor exactly; repeat must be non-null
     * because its bits are written.
     */
    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeInt(id);
        p.writeInt(enabled ? 1 : 0);
        p.writeInt(hour);
        p.writeInt(minute);
        p.writeInt(repeat.getBits());
        p.writeLong(timeMillis);
        p.writeInt(vibrate ? 1 : 0);
        p.writeString(label);
        p.writeParcelable(ringtone, flags);
        p.writeInt(silent ? 1 : 0);
    }

    public static final Parcelable.Creator<Alarm> CREATOR = new Parcelable.Creator<Alarm>() {

        @Override
        public Alarm createFromParcel(Parcel p) {
            return new Alarm(p);
        }

        @Override
        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }

    };

    /**
     * Reads fixed column positions: 0 id, 1 hour, 2 minute, 3 repeat bits, 4 time, 5 enabled, 6
     * vibrate, 7 label, 8 alert; the query behind the cursor must keep this order.
     */
    public Alarm(Cursor c) {
        id = c.getInt(0);
        enabled = c.getInt(5) == 1;
        hour = c.getInt(1);
        minute = c.getInt(2);
        repeat = new WeekRepeat(c.getInt(3));
        timeMillis = c.getLong(4);
        vibrate = c.getInt(6) == 1;
        label = c.getString(7);

        // The value "silent" sets silent and leaves ringtone null; any other non-empty value is
        // parsed as a URI.
        String alert = c.getString(8);
        // Handle default or silent.
        if ("silent".equals(alert)) {
            silent = true;
        } else {
            if (alert != null && alert.length() != 0) {
                ringtone = Uri.parse(alert);
            }
            // If we don't have a ringtone, use the system default.
            if (ringtone == null) {
                ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            }
        }
    }

    public Alarm(Parcel p) {
        id = p.readInt();
        enabled = p.readInt() == 1;
        hour = p.readInt();
        minute = p.readInt();
        repeat = new WeekRepeat(p.readInt());
        timeMillis = p.readLong();
        vibrate = p.readInt() == 1;
        label = p.readString();
        ringtone = p.readParcelable(null);
        silent = p.readInt() == 1;
    }

    /**
     * Defaults to the current hour and minute, vibration on, no repeat days, the default alarm
     * sound and id -1 for an alarm not yet stored.
     */
    public Alarm() {
        id = -1;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        vibrate = true;
        repeat = new WeekRepeat(0);
        ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
    }

    public static final class WeekRepeat {

        private static int[] WEEK_ORDER = new int[]{Calendar.MONDAY,
                Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
                Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};

        private int bits;

        public WeekRepeat(int bits) {
            this.bits = bits;
        }

        private boolean isDaySet(int day) {
            // Tests bit day of the mask; day is expected to lie in 0 to 6.
            return (bits & (1 << day)) > 0;
        }

        public void setDay(int day, boolean set) {
            if (set) {
                bits |= 1 << day;
            } else {
                // unset
                bits &= ~(1 << day);
            }
        }

        public int getBits() {
            return this.bits;
        }

        public boolean isRepeating() {
            return this.bits != 0;
        }

        // Days from the given date until the next set weekday (Monday is bit 0)
        public int daysUntilNext(Calendar calendar) {
            if (bits == 0) {
                return -1;
            }
            int calendarDay = calendar.get(Calendar.DAY_OF_WEEK);
            // Calendar numbers Sunday 1 to Saturday 7; adding 5 modulo 7 shifts this to Monday 0
            // through Sunday 6, so Monday 2 becomes 0 and Sunday 1 becomes 6.
            int today = (calendarDay + 5) % 7;
            int day = 0;
            // Returns 0 when today is set; on a Wednesday (index 2) with only Monday set, indexes
            // 2, 3, 4, 5, 6, 0 are checked and 5 is returned.
            do {
                if (isDaySet((today + day) % 7)) {
                    break;
                }
                ++day;
            } while (day < 7);
            return day;
        }
    }

}
