/*
 * Holds one name string, read through getName; nothing in the class sets it.
 */
package com.ixsatra.iu.room.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

public class OnlineMusicEntity extends BaseEntity {
    private String name;

    public String getName() {
        return name;
    }
}
