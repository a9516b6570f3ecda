/*
 * A single shared instance whose cancelAll clears every notification this app has shown, through
 * NotificationManagerCompat.
 */
package com.ixsatra.iu.message.third.upush.notify;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public class NotificationHelper {
    private static final NotificationHelper instance = new NotificationHelper();

    public static NotificationHelper get() {
        return instance;
    }

    public void cancelAll(Context context) {
        NotificationManagerCompat.from(context).cancelAll();
    }
}
