/*
 * An immutable event value. Both fields are final and set only in the constructor, so a receiver
 * sees exactly the uid and action given when the object was created.
 */
package com.ixsatra.iu.common.model.entity;

/** A follow (actionType 1) or unfollow (0) of a user, told to the screens that show them. */
public class SynchronizationFollowAndCancelEntity extends BaseEntity {
    private final long uid;
    private final int actionType;

    public SynchronizationFollowAndCancelEntity(long uid, int actionType) {
        this.uid = uid;
        this.actionType = actionType;
    }

    public long getUid() {
        return uid;
    }

    public int getActionType() {
        return actionType;
    }
}
