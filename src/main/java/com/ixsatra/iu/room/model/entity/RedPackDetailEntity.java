/*
 * A public info field of type Info, which holds rp_id, nickname and an int type.
 * OpenRedPackArgEntity carries one Info.
 */
package com.ixsatra.iu.room.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

public class RedPackDetailEntity extends BaseEntity {
    public Info info;

    public static class Info extends BaseEntity {
        public String rp_id;
        public String nickname;
        public int type;
    }
}
