/*
 * getPk_info returns the nested PkInfo, or null when none was set. The pkid inside is a long, like
 * the pkid in the PK socket messages.
 */
package com.ixsatra.iu.room.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

/** The answer to a PK request: the PK asked for and its kind (1 invitation, 2 random match). */
public class VideoPKApplyEntity extends BaseEntity {
    private PkInfo pk_info;

    public PkInfo getPk_info() {
        return pk_info;
    }

    public static class PkInfo extends BaseEntity {
        private long pkid;
        /**
         * pkType is stored as given; the class does not check it against any set of kinds.
         */
        private int pkType;

        public long getPkid() {
            return pkid;
        }

        public int getPkType() {
            return pkType;
        }
    }
}
