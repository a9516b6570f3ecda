package com.ixsatra.iu.common.model.entity;

/** The block relation after a user action: 0 none, 1 blocked by me, 2 blocked by them, 3 both. */
public class BlackStatusEntity extends BaseEntity {
    private int type;

    public int getType() {
        return type;
    }
}
