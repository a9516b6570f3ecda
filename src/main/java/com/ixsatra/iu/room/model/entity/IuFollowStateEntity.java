/*
 * getRelation returns null when no Relation was set, since nothing in the class creates one. The
 * follow flag is the int read through getRelation().getIs_follow().
 */
package com.ixsatra.iu.room.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

/** Whether the user follows another. */
public class IuFollowStateEntity extends BaseEntity {
    private Relation relation;

    public Relation getRelation() {
        return relation;
    }

    public static class Relation extends BaseEntity {
        private int is_follow;

        public int getIs_follow() {
            return is_follow;
        }
    }
}
