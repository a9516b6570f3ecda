/*
 * Keeps the name of the last song played per user in the SPUtils default store, through one
 * process-wide instance.
 */
package com.ixsatra.iu.room.model.source;

import com.blankj.utilcode.util.SPUtils;

/** What the room keeps on the device: the song each user last played. */
public class RoomDataSource {
    private static final RoomDataSource INSTANCE = new RoomDataSource();

    public static RoomDataSource getInstance() {
        return INSTANCE;
    }

    public void saveMusicName(long uid, String name) {
        // The key joins the prefix and the uid, so uid 42 writes music_name_42 and users never
        // overwrite each other.
        SPUtils.getInstance().put("music_name_" + uid, name);
    }

    public String getMusicName(long uid) {
        return SPUtils.getInstance().getString("music_name_" + uid);
    }
}
