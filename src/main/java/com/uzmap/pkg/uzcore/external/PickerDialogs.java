/*
 * Builds a date or a time picker dialog prefilled from a Calendar and reports the choice through
 * DateTimeCallback. The callback always gets a 1-based month, and the half the user did not pick
 * (time for a date, date for a time) is read from the same Calendar when the choice is made.
 */
package com.uzmap.pkg.uzcore.external;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.evdavex.UpdateStrings;

import java.util.Calendar;

public class PickerDialogs {

    /**
     * The month argument is 1-based in both paths: January, which the picker reports as 0, arrives
     * here as 1.
     */
    public static interface DateTimeCallback {
        void onDateTimeSet(final int year, final int month, final int day, final int hour, final int min);
    }

    /**
     * Any mode other than 0, 1 or 2 leaves dialog null, and that null is passed to
     * DialogHelper.disableAllCaps and returned.
     */
    public static AlertDialog createPickerDialog(Context context, final int dateTimeMode, final Calendar calendar,
            final DateTimeCallback callback) {
        AlertDialog dialog = null;
        // modes 0 and 2 pick a date, mode 1 picks a time
        if (0 == dateTimeMode || 2 == dateTimeMode) {
            DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
                    if (callback != null) {
                        // The calendar is read when the date is set, not when the dialog is built,
                        // so changes to it in between show up in the reported hour and minute.
                        callback.onDateTimeSet(year, monthOfYear + 1, dayOfMonth, calendar.get(Calendar.HOUR_OF_DAY),
                                calendar.get(Calendar.MINUTE));
                    }
                }
            };
            DateDialog ad = new DateDialog(context, dateSetListener, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            dialog = ad;
        } else if (1 == dateTimeMode) {

            TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    if (callback != null) {
                        // Calendar.MONTH is 0-based, hence the +1 to match the date path.
                        callback.onDateTimeSet(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                                calendar.get(Calendar.DAY_OF_MONTH), hourOfDay, minute);
                    }
                }
            };
            TimeDialog td = new TimeDialog(context, timeSetListener, calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE));
            dialog = td;
        }
        DialogHelper.disableAllCaps(dialog);
        return dialog;
    }

    /**
     * A cancelable date dialog with a fixed title whose negative button cancels it; onStop is
     * replaced by an empty body, so DatePickerDialog's own onStop never runs.
     */
    static class DateDialog extends DatePickerDialog {

        DateDialog(Context context, OnDateSetListener listener, int y, int m, int d) {
            super(context, listener, y, m, d);
            setCancelable(true);
            setTitle(UpdateStrings.selectDateMessage);
            setButton(BUTTON_NEGATIVE, UpdateStrings.cancelButton, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    DateDialog.this.cancel();
                }
            });
        }

        @Override
        protected void onStop() {
        }

    }

    static class TimeDialog extends TimePickerDialog {

        TimeDialog(Context context, TimePickerDialog.OnTimeSetListener timeSetListener, int hourOfDay, int minute) {
            // The final true selects the 24-hour view.
            super(context, timeSetListener, hourOfDay, minute, true);
            setCancelable(true);
            setTitle(UpdateStrings.selectTimeMessage);
            setButton(BUTTON_NEGATIVE, UpdateStrings.cancelButton, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    TimeDialog.this.cancel();
                }
            });
        }

        /**
         * Empty body, so TimePickerDialog's own onStop never runs.
         */
        @Override
        protected void onStop() {
        }
    }
}
