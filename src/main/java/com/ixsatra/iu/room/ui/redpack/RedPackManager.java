/*
 * A single, eagerly created shared instance holds the current room's red pack data. The field is
 * null until setRoomRedPack runs, and each later call replaces it.
 */
package com.ixsatra.iu.room.ui.redpack;

import com.ixsatra.iu.room.model.entity.RoomRedPackEntity;

/** The red packs of the current room. */
public class RedPackManager {
    private static final RedPackManager INSTANCE = new RedPackManager();
    private RoomRedPackEntity roomRedPack;

    public static RedPackManager getInstance() {
        return INSTANCE;
    }

    public RoomRedPackEntity getRoomRedPack() {
        return roomRedPack;
    }

    public void setRoomRedPack(RoomRedPackEntity roomRedPack) {
        this.roomRedPack = roomRedPack;
    }
}
