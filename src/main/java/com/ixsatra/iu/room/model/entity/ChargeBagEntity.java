/*
 * Read-only bag with a long bag_id, a name and its gifts as a list of strings. getGifts returns
 * the held list itself, so changes made to that list show in this entity.
 */
package com.ixsatra.iu.room.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

import java.util.List;

/** A charge bag the user holds: once opened it gives its gifts. */
public class ChargeBagEntity extends BaseEntity {
    private long bag_id;
    private String name;
    private List<String> gifts;

    public long getBag_id() {
        return bag_id;
    }

    public String getName() {
        return name;
    }

    public List<String> getGifts() {
        return gifts;
    }
}
