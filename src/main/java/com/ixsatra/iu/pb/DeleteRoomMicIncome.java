/*
 * Holds one isClear int, with a getter and no setter.
 */
package com.ixsatra.iu.pb;

public class DeleteRoomMicIncome {
    private int isClear;

    public int getIsClear() {
        return isClear;
    }
}
