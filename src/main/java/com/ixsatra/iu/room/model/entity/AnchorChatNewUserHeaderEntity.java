/*
 * The outer entity has no fields of its own. Its one nested type, StrickTaskListBean, holds a
 * task's status, give count and title, each read through a getter.
 */
package com.ixsatra.iu.room.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

/** The anchor's new-user chat tasks. */
public class AnchorChatNewUserHeaderEntity extends BaseEntity {

    /**
     * Static nested, so task rows can be created without an outer instance; no outer field refers
     * to this type.
     */
    public static class StrickTaskListBean extends BaseEntity {
        private int task_staus;
        private int give_num;
        private String title;

        public int getTask_staus() {
            return task_staus;
        }

        public int getGive_num() {
            return give_num;
        }

        public String getTitle() {
            return title;
        }
    }
}
