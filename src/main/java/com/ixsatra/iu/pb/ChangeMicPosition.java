/*
 * Pairs a user's uid with a micId; both are read-only.
 */
package com.ixsatra.iu.pb;

public class ChangeMicPosition {
    private long uid;
    private int micId;

    public long getUid() {
        return uid;
    }

    public int getMicId() {
        return micId;
    }
}
