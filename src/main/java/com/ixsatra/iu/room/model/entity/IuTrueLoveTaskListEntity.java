/*
 * A public list of Task, each a name with int progress and total. The class does not relate
 * progress to total, so any check is left to the reader.
 */
package com.ixsatra.iu.room.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

import java.util.List;

/** The true-love group's tasks for a member. */
public class IuTrueLoveTaskListEntity extends BaseEntity {
    public List<Task> list;

    public static class Task extends BaseEntity {
        public String name;
        public int progress;
        public int total;
    }
}
