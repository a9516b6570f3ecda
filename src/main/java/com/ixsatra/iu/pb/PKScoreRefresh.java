/*
 * Read-only score update for one PK: the pkid with host and guest scores as longs, and no setters
 * or constructor.
 */
package com.ixsatra.iu.pb;

public class PKScoreRefresh {
    private long pkid;
    private long hostScore;
    private long guestScore;

    public long getPkid() {
        return pkid;
    }

    public long getHostScore() {
        return hostScore;
    }

    public long getGuestScore() {
        return guestScore;
    }
}
