/*
 * Holds a uid and a vNum, both read-only, as in EnterRoom.
 */
package com.ixsatra.iu.pb;

public class LeaveRoom {
    private long uid;
    private int vNum;

    public long getUid() {
        return uid;
    }

    public int getVNum() {
        return vNum;
    }
}
