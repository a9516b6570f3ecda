package com.ixsatra.iu.pb;

/** The PK's scores (type 30005). */
public class PKScoreRefresh {
    private long hostScore;
    private long guestScore;

    public long getHostScore() {
        return hostScore;
    }

    public long getGuestScore() {
        return guestScore;
    }
}
