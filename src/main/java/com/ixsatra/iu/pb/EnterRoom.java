/*
 * Read-only holder for a user entering a room: uid, nickname and avatar, true-love name and level,
 * int markers for follow, ban, new and manager, a badge list, repeat and wealth level. It has no
 * setters, so nothing can be set from outside.
 */
package com.ixsatra.iu.pb;

public class EnterRoom {
    private long uid;
    private String nickname;
    private String avatar;
    private int idx;
    private int vNum;
    private String trueLoveName;
    private int trueLoveLevel;
    private int identity;
    private int isFollow;
    private int isTrueLove;
    private int isBan;
    private int isNew;
    private int isManager;
    private java.util.List<String> badgeList;
    private int repeat;
    private int wealthLevel;

    public long getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getIdx() {
        return idx;
    }

    public int getVNum() {
        return vNum;
    }

    public String getTrueLoveName() {
        return trueLoveName;
    }

    public int getTrueLoveLevel() {
        return trueLoveLevel;
    }

    public int getIdentity() {
        return identity;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public int getIsTrueLove() {
        return isTrueLove;
    }

    public int getIsBan() {
        return isBan;
    }

    public int getIsNew() {
        return isNew;
    }

    public int getIsManager() {
        return isManager;
    }

    /**
     * Returns the held list itself, not a copy, so changes made through it change this object; it
     * is null if the field was never filled.
     */
    public java.util.List<String> getBadgeList() {
        return badgeList;
    }

    public int getRepeat() {
        return repeat;
    }

    public int getWealthLevel() {
        return wealthLevel;
    }
}
