/*
 * Read-only holder of a countdown length and a task list. Each Task exposes only its status
 * number. Both the list and each status keep their default (null or 0) until something sets them.
 */
package com.ixsatra.iu.common.model.entity;

import java.util.List;

/** The new recharge page's offer: seconds left (limit_time) and each tier's status (1 bought, 2 expired). */
public class NewChargeInfoEntity extends BaseEntity {
    private long limit_time;
    private List<Task> task_list;

    public long getLimit_time() {
        return limit_time;
    }

    public List<Task> getTask_list() {
        return task_list;
    }

    public static class Task extends BaseEntity {
        private int status;

        public int getStatus() {
            return status;
        }
    }
}
