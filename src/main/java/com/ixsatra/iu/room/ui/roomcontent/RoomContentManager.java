/*
 * A single shared instance holds the latest speaker volume array reported by the Agora RTC engine.
 * It starts as an empty array rather than null, and each updateVolume call replaces the whole
 * array reference.
 */
package com.ixsatra.iu.room.ui.roomcontent;

import io.agora.rtc.IRtcEngineEventHandler;

/** The room's content state fed by the RTC engine: who is speaking and how loud. */
public class RoomContentManager {
    private static final RoomContentManager INSTANCE = new RoomContentManager();
    private IRtcEngineEventHandler.AudioVolumeInfo[] speakers = new IRtcEngineEventHandler.AudioVolumeInfo[0];

    public static RoomContentManager getInstance() {
        return INSTANCE;
    }

    public void updateVolume(IRtcEngineEventHandler.AudioVolumeInfo[] speakers) {
        this.speakers = speakers;
    }
}
