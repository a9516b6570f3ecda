/*
 * Read-only carrier of a PK invitation: the sender's fromRid, the pkid, and the nick, room title,
 * room hot, topic, punish and avatar shown with it. The class has no constructor or setters, so
 * nothing in it assigns these fields.
 */
package com.ixsatra.iu.pb;

public class PKInvitation {
    private long fromRid;
    /**
     * Has the same name and long type as the pkid in PKInvitationFeedback, PKScoreRefresh,
     * PKStateChange and RandomPKMatched.
     */
    private long pkid;
    private String nick;
    private String roomTitle;
    private long roomHot;
    private String topic;
    private String punish;
    private String avatar;

    public long getFromRid() {
        return fromRid;
    }

    public long getPkid() {
        return pkid;
    }

    public String getNick() {
        return nick;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public long getRoomHot() {
        return roomHot;
    }

    public String getTopic() {
        return topic;
    }

    public String getPunish() {
        return punish;
    }

    public String getAvatar() {
        return avatar;
    }
}
