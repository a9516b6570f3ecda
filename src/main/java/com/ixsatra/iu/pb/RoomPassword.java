/*
 * Holds one int, isLock, stored as a number rather than a boolean; no setter.
 */
package com.ixsatra.iu.pb;

public class RoomPassword {
    private int isLock;

    public int getIsLock() {
        return isLock;
    }
}
