/*
 * Contract for showing an effect for an EnterRoom message; EnterRoomAnimHelper implements it with
 * a name banner.
 */
package com.ixsatra.iu.room.util;

import com.ixsatra.iu.pb.EnterRoom;

/** The effect shown when a user comes into the room. */
public interface InEffectUtil {
    void showEnterEffect(EnterRoom enterRoom);
}
