/*
 * Holds the uid of one user, read through its getter.
 */
package com.ixsatra.iu.pb;

public class FailUpMic {
    private long uid;

    public long getUid() {
        return uid;
    }
}
