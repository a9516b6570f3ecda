/*
 * Has a single public int type that is read and written directly; nothing here limits it to the
 * listed kinds.
 */
package com.ixsatra.iu.common.model.entity.custom;

import com.ixsatra.iu.common.model.entity.BaseEntity;

/** The payload of a custom IM message; type picks its kind (4 truth question, 5 truth answer). */
public class CustomMsgEntity extends BaseEntity {
    public int type;
}
