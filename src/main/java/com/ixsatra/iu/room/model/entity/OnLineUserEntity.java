/*
 * Wraps a list of UserEntity; getList returns the held list, or null when none was set.
 */
package com.ixsatra.iu.room.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;
import com.ixsatra.iu.common.model.entity.UserEntity;

import java.util.List;

public class OnLineUserEntity extends BaseEntity {
    private List<UserEntity> list;

    public List<UserEntity> getList() {
        return list;
    }
}
