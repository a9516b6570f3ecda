/*
 * Holds two ints, have and total, read through getters; the class does not check have against
 * total.
 */
package com.ixsatra.iu.room.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

public class GiftWallListEntity extends BaseEntity {
    private int have;
    private int total;

    public int getHave() {
        return have;
    }

    public int getTotal() {
        return total;
    }
}
