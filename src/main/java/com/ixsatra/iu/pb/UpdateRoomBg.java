/*
 * Read-only background update: a backExt string and an int backId, named like RoomInfoEntity's
 * public back_ext and back_id.
 */
package com.ixsatra.iu.pb;

public class UpdateRoomBg {
    private String backExt;
    private int backId;

    public String getBackExt() {
        return backExt;
    }

    public int getBackId() {
        return backId;
    }
}
