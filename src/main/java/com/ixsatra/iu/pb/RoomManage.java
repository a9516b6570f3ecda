/*
 * Read-only pair of a long uid and an int action, with no setters.
 */
package com.ixsatra.iu.pb;

public class RoomManage {
    private long uid;
    private int action;

    public long getUid() {
        return uid;
    }

    public int getAction() {
        return action;
    }
}
