/*
 * Read-only charge state: one_package_money with is_one_package and is_first_pay, stored as ints
 * rather than booleans. RoomInfoEntity keeps one of these in its pay field.
 */
package com.ixsatra.iu.room.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

public class UserChargeState extends BaseEntity {
    private int one_package_money;
    private int is_one_package;
    private int is_first_pay;

    public int getOne_package_money() {
        return one_package_money;
    }

    public int getIs_one_package() {
        return is_one_package;
    }

    public int getIs_first_pay() {
        return is_first_pay;
    }
}
