/*
 * Wraps a list of RedPack, each an rp_id string and an int type. getList returns null when no list
 * was set.
 */
package com.ixsatra.iu.room.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

import java.util.List;

public class RoomRedPackEntity extends BaseEntity {
    private List<RedPack> list;

    public List<RedPack> getList() {
        return list;
    }

    /** Type 1 a welfare pack, 0 a truth pack. */
    public static class RedPack extends BaseEntity {
        private String rp_id;
        /**
         * Has the same name and int type as RedPackDetailEntity.Info.type.
         */
        private int type;

        public String getRp_id() {
            return rp_id;
        }

        public int getType() {
            return type;
        }
    }
}
