/*
 * Read-only user summary with a long uid, a nick and an int noble level; nothing in the class
 * assigns them.
 */
package com.ixsatra.iu.pb;

public class SocketUser {
    private long uid;
    private String nick;
    private int nobleLevel;

    public long getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public int getNobleLevel() {
        return nobleLevel;
    }
}
