/*
 * Posts one ongoing, low-importance notification each time the service is started and cancels it
 * in onDestroy. It binds to nothing, so only start and stop requests drive it.
 */
package com.ixsatra.iu.room.model.source.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.ixsatra.iu.room.R;

/** While the user is in a room: the ongoing notification of the live room; a tap returns to the app. */
public class LiveNotificationService extends Service {
    private static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL = "live_room";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from API 26; creating one again with the same id adds no second
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.room_live_notification_channel), NotificationManager.IMPORTANCE_LOW));
        }
        // The app's launch intent, so a tap on the notification brings up its entry activity.
        Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // The fixed id makes each start replace the same notification instead of adding another.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(R.mipmap.ic_live_notification)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.room_live_notification_text))
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE))
                .build());
        // Not restarted after the process is killed, so the notification is not reposted then.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        super.onDestroy();
    }
}
