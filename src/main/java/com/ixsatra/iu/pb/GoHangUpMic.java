/*
 * Holds one user's uid, readable only through its getter.
 */
package com.ixsatra.iu.pb;

public class GoHangUpMic {
    private long uid;

    public long getUid() {
        return uid;
    }
}
