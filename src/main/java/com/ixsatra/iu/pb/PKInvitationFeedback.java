/*
 * Read-only reply to a PK invitation: an int type, the dstRid and the pkid it refers to, with no
 * setters.
 */
package com.ixsatra.iu.pb;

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
