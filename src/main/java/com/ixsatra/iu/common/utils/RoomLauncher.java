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

    /** Enters a room of the given type; isBuild tells the room its own user starts the live. */
    public static void launchRoom(Context context, long rid, int roomType, boolean isBuild, int statisticsType, boolean single,
                                  String refPage, String refParams) {
        CC.obtainBuilder(ComponentKeys.liveRoomComponentKey).setContext(context)
                .setActionName(ComponentKeys.taskAction)
                .addParam(ComponentKeys.kpmKey, ComponentKeys.enterRoomAction)
                .addParam(ComponentKeys.kpm2Key, String.valueOf(rid))
                .addParam(ComponentKeys.roomTypeKey, roomType)
                .addParam(ComponentKeys.roomIsSingleKey, single)
                .addParam("key_iu_room_is_build", isBuild)
                .addParam("key_iu_room_statisticsType", statisticsType)
                .addParam("key_iu_room_ref_page", refPage)
                .addParam("key_iu_room_ref_params", refParams)
                .build().call();
    }
}
