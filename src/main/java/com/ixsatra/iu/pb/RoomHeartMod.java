/*
 * Read-only pair of ints, a type and a mod status, with no setters.
 */
package com.ixsatra.iu.pb;

public class RoomHeartMod {
    private int type;
    private int modStatus;

    public int getType() {
        return type;
    }

    public int getModStatus() {
        return modStatus;
    }
}
