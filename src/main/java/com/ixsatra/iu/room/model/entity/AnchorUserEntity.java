/*
 * Read-only profile of a user: nickname, constellation, signature and head image strings with int
 * status, age and sex. Nothing in the class assigns them, so a bare instance has null strings and
 * zero ints.
 */
package com.ixsatra.iu.room.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

/** A new user in the anchor's new-user list. */
public class AnchorUserEntity extends BaseEntity {
    private String nickname;
    private String constellation;
    private String signature;
    private String headimage;
    /**
     * status, age and sex are plain ints; the class checks no range and gives them no meaning.
     */
    private int status;
    private int age;
    private int sex;

    public String getNickname() {
        return nickname;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getSignature() {
        return signature;
    }

    public String getHeadimage() {
        return headimage;
    }

    public int getStatus() {
        return status;
    }

    public int getAge() {
        return age;
    }

    public int getSex() {
        return sex;
    }
}
