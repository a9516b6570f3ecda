/*
 * Holds only an int rid; the PK messages here carry rids as longs.
 */
package com.ixsatra.iu.pb;

/** The room's live ended (type 28). */
public class RoomEndLiving {
    private int rid;

    public int getRid() {
        return rid;
    }
}
