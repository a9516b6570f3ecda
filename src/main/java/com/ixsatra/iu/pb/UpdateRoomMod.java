/*
 * Holds one int mod value, read through getMod; nothing in the class sets it.
 */
package com.ixsatra.iu.pb;

public class UpdateRoomMod {
    private int mod;

    public int getMod() {
        return mod;
    }
}
