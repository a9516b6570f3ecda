/*
 * Immutable pair fixed once in the constructor: both fields are final and there are no setters.
 * uid is an int here, while most entities keep uid as a long.
 */
package com.ixsatra.iu.room.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

/** A user in the video channel turned their camera off or on. */
public class MuteVideoEntity extends BaseEntity {
    private final int uid;
    private final boolean muted;

    public MuteVideoEntity(int uid, boolean muted) {
        this.uid = uid;
        this.muted = muted;
    }

    public int getUid() {
        return uid;
    }

    public boolean isMuted() {
        return muted;
    }
}
