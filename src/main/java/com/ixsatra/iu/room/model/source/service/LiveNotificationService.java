package com.ixsatra.iu.room.model.source.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Keeps the app running while the user is in a room; started with the room's cover (room_cover). */
public class LiveNotificationService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
