/*
 * Immutable argument pair of a red pack's Info and an int rid, both public final fields set once
 * in the constructor.
 */
package com.ixsatra.iu.room.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

public class OpenRedPackArgEntity extends BaseEntity {
    public final RedPackDetailEntity.Info info;
    public final int rid;

    public OpenRedPackArgEntity(RedPackDetailEntity.Info info, int rid) {
        this.info = info;
        this.rid = rid;
    }
}
