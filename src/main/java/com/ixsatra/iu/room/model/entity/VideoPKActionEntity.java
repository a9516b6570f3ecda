/*
 * Immutable: pkid and action are final, set once by the constructor and read through getters.
 */
package com.ixsatra.iu.room.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

/** An answer to a PK: 1 accept, 2 refuse, 3 finish early. */
public class VideoPKActionEntity extends BaseEntity {
    private final long pkid;
    /**
     * The constructor does not check action, so any int is stored as given.
     */
    private final int action;

    public VideoPKActionEntity(long pkid, int action) {
        this.pkid = pkid;
        this.action = action;
    }

    public long getPkid() {
        return pkid;
    }

    public int getAction() {
        return action;
    }
}
