/*
 * Holds one micApplyCount int, with a getter and no setter.
 */
package com.ixsatra.iu.pb;

public class ApplyMic {
    private int micApplyCount;

    public int getMicApplyCount() {
        return micApplyCount;
    }
}
