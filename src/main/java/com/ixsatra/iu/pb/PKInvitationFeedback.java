package com.ixsatra.iu.pb;

/** The answer to a PK invitation (type 30002): 1 accepted, 4 cancelled. */
public class PKInvitationFeedback {
    private int type;
    private long dstRid;
    private long pkid;

    public int getType() {
        return type;
    }

    public long getDstRid() {
        return dstRid;
    }

    public long getPkid() {
        return pkid;
    }
}
