/*
 * Read-only snapshot of a PK's state: the pkid, host and guest uids, the guest's nick, topic and
 * punish text, an end time, an icon value and two int state fields. Nothing in the class assigns
 * its fields, so a bare instance holds zeros and nulls.
 */
package com.ixsatra.iu.pb;

public class PKStateChange {
    /**
     * state and pkState are separate ints, and nothing here links them, so read the one the caller
     * expects.
     */
    private int state;
    private long pkid;
    private long hostUid;
    private long guestUid;
    private String guestNick;
    private String topic;
    private String punish;
    /**
     * endTime is a plain long, and the class gives no unit for it.
     */
    private long endTime;
    private String iconReset;
    private int pkState;

    public int getState() {
        return state;
    }

    public long getPkid() {
        return pkid;
    }

    public long getHostUid() {
        return hostUid;
    }

    public long getGuestUid() {
        return guestUid;
    }

    public String getGuestNick() {
        return guestNick;
    }

    public String getTopic() {
        return topic;
    }

    public String getPunish() {
        return punish;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getIconReset() {
        return iconReset;
    }

    public int getPkState() {
        return pkState;
    }
}
