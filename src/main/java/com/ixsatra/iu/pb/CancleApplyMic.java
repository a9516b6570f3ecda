/*
 * Same single micApplyCount field as ApplyMic, read through a getter.
 */
package com.ixsatra.iu.pb;

public class CancleApplyMic {
    private int micApplyCount;

    public int getMicApplyCount() {
        return micApplyCount;
    }
}
