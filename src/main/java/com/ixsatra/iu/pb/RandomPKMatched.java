/*
 * Read-only notice of a random PK match: the pkid plus the matched side's fromRid, nick and
 * avatar, with no setters.
 */
package com.ixsatra.iu.pb;

public class RandomPKMatched {
    private long pkid;
    private long fromRid;
    private String nick;
    private String avatar;

    public long getPkid() {
        return pkid;
    }

    public long getFromRid() {
        return fromRid;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }
}
