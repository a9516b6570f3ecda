/*
 * Read-only pair of a mic id and its mute value; no setters.
 */
package com.ixsatra.iu.pb;

public class MuteRoomMic {
    private int micId;
    private int mute;

    public int getMicId() {
        return micId;
    }

    public int getMute() {
        return mute;
    }
}
