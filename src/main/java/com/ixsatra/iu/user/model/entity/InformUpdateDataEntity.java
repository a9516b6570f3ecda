/*
 * Read-only body returned by DynamicService.praise. dynamicId says which post to update, and the
 * other two values replace that post's own.
 */
package com.ixsatra.iu.user.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

/** A change to one dynamic that other lists showing it take over: its like state (isFollow) and comment count. */
public class InformUpdateDataEntity extends BaseEntity {
    private String dynamicId;
    private int isFollow;
    private int replynum;

    public String getDynamicId() {
        return dynamicId;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public int getReplynum() {
        return replynum;
    }
}
