/*
 * Holds one int, the mic apply count, read through its getter; no setter.
 */
package com.ixsatra.iu.pb;

public class RefuseApplyMic {
    private int micApplyCount;

    public int getMicApplyCount() {
        return micApplyCount;
    }
}
