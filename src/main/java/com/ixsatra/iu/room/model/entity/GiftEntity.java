/*
 * Read-only gift with an int gid, a name and an int price. gid is an int here but a long in the
 * streamer's Gift.
 */
package com.ixsatra.iu.room.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

public class GiftEntity extends BaseEntity {
    private int gid;
    private String name;
    private int price;

    public int getGid() {
        return gid;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }
}
