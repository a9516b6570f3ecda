package com.ixsatra.iu.common.model.entity;

/** The answer to blocking (type 1) or unblocking (type 2) a user. */
public class BlackStatusEntity extends BaseEntity {
    public int type;

    public BlackStatusEntity(int type) {
        this.type = type;
    }
}
