package com.ixsatra.iu.pb;

/** A random PK found an opponent (type 30004). */
public class RandomPKMatched {
    private long pkid;
    private long fromRid;

    public long getPkid() {
        return pkid;
    }

    public long getFromRid() {
        return fromRid;
    }
}
