/*
 * Mic slot state. uid, nickname, head image and micId each have a getter and a setter, so the same
 * slot object can be refilled in place. isUserInfo and stealth have getters only.
 */
package com.ixsatra.iu.room.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

public class MicInfoEntity extends BaseEntity {
    private long uid;
    private String nickname;
    private String headimage;
    private int micId;
    /**
     * With no setter for isUserInfo or stealth, a new instance reads false and 0 for them until
     * they are assigned outside these methods.
     */
    private boolean isUserInfo;
    private int stealth;

    public long getUid() {
        return uid;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setMicId(int micId) {
        this.micId = micId;
    }

    public int getMicId() {
        return micId;
    }

    public boolean isUserInfo() {
        return isUserInfo;
    }

    public int getStealth() {
        return stealth;
    }
}
