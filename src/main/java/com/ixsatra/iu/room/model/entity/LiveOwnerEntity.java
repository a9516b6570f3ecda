/*
 * Read-only nickname and head image. RoomInfoEntity holds one of these through getOwnerInfo and
 * setOwnerInfo.
 */
package com.ixsatra.iu.room.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

public class LiveOwnerEntity extends BaseEntity {
    private String nickname;
    private String headimage;

    public String getNickname() {
        return nickname;
    }

    public String getHeadimage() {
        return headimage;
    }
}
