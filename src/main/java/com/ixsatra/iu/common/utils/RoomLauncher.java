package com.ixsatra.iu.common.utils;

import android.content.Context;

import com.billy.cc.core.component.CC;
import com.ixsatra.iu.common.utils.constants.ComponentKeys;

/** Enters a room through the room component. */
public class RoomLauncher {
    /** The user whose room is being followed into, for the room's statistics. */
    public static long trackUid;

    public static void enterRoom(Context context, String rid, String source) {
        enterRoom(context, rid, 0, source, "");
    }

    public static void enterRoom(Context context, String rid, int roomType, String source, String title) {
        CC.obtainBuilder(ComponentKeys.liveRoomComponentKey).setContext(context)
                .setActionName(ComponentKeys.taskAction)
                .addParam(ComponentKeys.kpmKey, ComponentKeys.enterRoomAction)
                .addParam(ComponentKeys.kpm2Key, rid)
                .addParam(ComponentKeys.roomTypeKey, roomType)
                .addParam(ComponentKeys.roomIsSingleKey, true)
                .addParam("key_iu_room_ref_page", source)
                .addParam("key_iu_room_ref_params", title)
                .build().call();
    }
}
