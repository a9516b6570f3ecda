/*
 * A public uid with is_follow, is_black and stealth ints, all read and written directly.
 */
package com.ixsatra.iu.room.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

public class UserInfoEntity extends BaseEntity {
    public long uid;
    public int is_follow;
    public int is_black;
    public int stealth;
}
