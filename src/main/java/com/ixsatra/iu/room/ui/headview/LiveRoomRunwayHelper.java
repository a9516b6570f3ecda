/*
 * Adds releaseRes, which only calls the inherited clearState.
 */
package com.ixsatra.iu.room.ui.headview;

import androidx.fragment.app.FragmentActivity;

/** The gift runway banner across the room: LiveRoomHelper under the name the content pages use. */
public class LiveRoomRunwayHelper extends LiveRoomHelper {
    public LiveRoomRunwayHelper(FragmentActivity activity) {
        super(activity);
    }

    public void releaseRes() {
        clearState();
    }
}
