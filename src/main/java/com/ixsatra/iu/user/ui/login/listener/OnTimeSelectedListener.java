/*
 * Callback that passes the chosen Date together with the view that raised it.
 */
package com.ixsatra.iu.user.ui.login.listener;

import android.view.View;

import java.util.Date;

/** Told the date a picker chose. */
public interface OnTimeSelectedListener {
    void onTimeSelected(Date date, View v);
}
