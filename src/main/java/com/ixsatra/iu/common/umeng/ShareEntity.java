/*
 * Carries what a share needs: a room id, a title and an image. ShareHelper reads only the title
 * and sends it as the share text.
 */
package com.ixsatra.iu.common.umeng;

import com.ixsatra.iu.common.model.entity.BaseEntity;

public class ShareEntity extends BaseEntity {
    private int rid;
    private String roomTitle;

    public void setRid(int rid) {
        this.rid = rid;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }

    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
