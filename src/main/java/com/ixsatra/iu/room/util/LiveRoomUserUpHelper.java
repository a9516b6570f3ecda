/*
 * Abstract base for showing level-up effects from UserUpgrade messages, with release for freeing
 * whatever an implementation holds.
 */
package com.ixsatra.iu.room.util;

import com.ixsatra.iu.pb.UserUpgrade;

/** The effect shown when a user's level goes up (the video room gives the implementation). */
public abstract class LiveRoomUserUpHelper {
    public abstract void showUserUp(UserUpgrade upgrade);

    public abstract void release();
}
