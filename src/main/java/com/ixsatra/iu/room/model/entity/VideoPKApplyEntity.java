package com.ixsatra.iu.room.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

/** The answer to a PK request: the PK being asked for. */
public class VideoPKApplyEntity extends BaseEntity {
    private PkInfo pk_info;

    public PkInfo getPk_info() {
        return pk_info;
    }

    public static class PkInfo extends BaseEntity {
        private int pkType;

        public int getPkType() {
            return pkType;
        }
    }
}
