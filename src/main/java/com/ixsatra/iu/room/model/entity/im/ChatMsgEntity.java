/*
 * Pairs a message type code with its pb message; because pbBody is a plain Object, only type tells
 * which class it holds.
 */
package com.ixsatra.iu.room.model.entity.im;

import com.ixsatra.iu.common.model.entity.BaseEntity;

/** One room chat message: its type and the pb message of that type. */
public class ChatMsgEntity extends BaseEntity {
    private int type;
    /**
     * Because the field is transient, serialization skips the pb object and only type survives it.
     */
    private transient Object pbBody;

    public ChatMsgEntity(int type, Object pbBody) {
        this.type = type;
        this.pbBody = pbBody;
    }

    public int getType() {
        return type;
    }

    public Object getPbBody() {
        return pbBody;
    }
}
