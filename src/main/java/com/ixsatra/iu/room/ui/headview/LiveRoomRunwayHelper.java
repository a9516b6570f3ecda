package com.ixsatra.iu.room.ui.headview;

import com.ixsatra.iu.pb.FloatingScreen;

/** The gift runway banner across the room (the video room gives the implementation). */
public abstract class LiveRoomRunwayHelper {
    public abstract void showGfitRunway(FloatingScreen screen);

    public abstract void releaseRes();
}
