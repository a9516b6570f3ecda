package com.ixsatra.iu.pb;

/** A PK's state (type 30003): 1 running, 2 punishment, 3 over. */
public class PKStateChange {
    private int state;
    private long guestUid;
    private long hostUid;
    private long pkid;
    private String guestNick;
    private String topic;
    private long endTime;
    private int iconReset;
    private String punish;
    private int pkState;

    public int getState() {
        return state;
    }

    public long getGuestUid() {
        return guestUid;
    }

    public long getHostUid() {
        return hostUid;
    }

    public long getPkid() {
        return pkid;
    }

    public String getGuestNick() {
        return guestNick;
    }

    public String getTopic() {
        return topic;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getIconReset() {
        return iconReset;
    }

    public String getPunish() {
        return punish;
    }

    public int getPkState() {
        return pkState;
    }
}
