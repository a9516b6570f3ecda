/*
 * Holds an invitation's room id and room type as plain ints with setters, so a sender can fill it
 * in and a receiver can read it back.
 */
package com.ixsatra.iu.common.model.entity.custom;

import com.ixsatra.iu.common.model.entity.BaseEntity;

/** An invitation into a room. */
public class InvateMsgEntity extends BaseEntity {
    private int rid;
    private int room_type;

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public int getRoom_type() {
        return room_type;
    }

    public void setRoom_type(int room_type) {
        this.room_type = room_type;
    }
}
