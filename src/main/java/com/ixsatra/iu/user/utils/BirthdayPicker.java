/*
 * Shows a date dialog and passes the choice to the listener as a Date, together with the picker
 * view.
 */
package com.ixsatra.iu.user.utils;

import android.app.DatePickerDialog;
import android.content.Context;

import com.ixsatra.iu.user.ui.login.listener.OnTimeSelectedListener;

import java.util.Calendar;

/** A birthday date picker, starting at 2002-01-01 and ending today. */
public class BirthdayPicker {

    public static void show(Context context, OnTimeSelectedListener listener) {
        DatePickerDialog dialog = new DatePickerDialog(context, (view, year, month, day) -> {
            Calendar date = Calendar.getInstance();
            // DatePicker and Calendar both count months from 0, so month passes through unchanged;
            // for example, March arrives as 2. Fields not set here keep the current time of day.
            date.set(year, month, day);
            listener.onTimeSelected(date.getTime(), view);
        }, 2002, Calendar.JANUARY, 1);
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }
}
