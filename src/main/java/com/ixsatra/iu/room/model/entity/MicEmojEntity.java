/*
 * Read-only pair of ints, id and type, with no setters or constructor.
 */
package com.ixsatra.iu.room.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

public class MicEmojEntity extends BaseEntity {
    private int id;
    private int type;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}
