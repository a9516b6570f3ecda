/*
 * One entry of the UserService.tasks list; progress counts toward total, so 3 of 5 means 60
 * percent done.
 */
package com.ixsatra.iu.user.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

/** One task: its name and progress towards its total. */
public class TaskEntity extends BaseEntity {
    private String name;
    private int progress;
    private int total;

    public String getName() {
        return name;
    }

    public int getProgress() {
        return progress;
    }

    public int getTotal() {
        return total;
    }
}
