/*
 * Builds CC calls to the live-room component's task action, with enterRoomAction and the room
 * details as parameters, and runs them through call(). The short enterRoom fills in defaults.
 * launchRoom adds the build flag and statistics type that enterRoom leaves out, and lets the
 * caller choose single. trackUid is a static value shared by all callers.
 */
package com.ixsatra.iu.common.utils;

import android.content.Context;

import com.billy.cc.core.component.CC;
import com.ixsatra.iu.common.utils.constants.ComponentKeys;

/** Enters a room through the room component. */
public class RoomLauncher {
    /** The user whose room is being followed into, for the room's statistics. */
    public static long trackUid;

    public static void enterRoom(Context context, String rid, String source) {
        // Uses room type 0 and an empty title as defaults, e.g. enterRoom(ctx, "88", src) sends
        // rid "88", type 0 and single true.
        enterRoom(context, rid, 0, source, "");
    }

    public static void enterRoom(Context context, String rid, int roomType, String source, String title) {
        // roomIsSingleKey is always true on this path; use launchRoom to pass false.
        CC.obtainBuilder(ComponentKeys.liveRoomComponentKey).setContext(context)
                .setActionName(ComponentKeys.taskAction)
                .addParam(ComponentKeys.kpmKey, ComponentKeys.enterRoomAction)
                .addParam(ComponentKeys.kpm2Key, rid)
                .addParam(ComponentKeys.roomTypeKey, roomType)
                .addParam(ComponentKeys.roomIsSingleKey, true)
                .addParam(ComponentKeys.roomRefPageKey, source)
                .addParam(ComponentKeys.roomRefParamKey, title)
                .build().call();
    }

    /** Enters a room of the given type; isBuild tells the room its own user starts the live. */
    public static void launchRoom(Context context, long rid, int roomType, boolean isBuild, int statisticsType, boolean single,
                                  String refPage, String refParams) {
        // rid is a long here but is sent as a String, so the room component receives the same kind
        // of value as from enterRoom.
        CC.obtainBuilder(ComponentKeys.liveRoomComponentKey).setContext(context)
                .setActionName(ComponentKeys.taskAction)
                .addParam(ComponentKeys.kpmKey, ComponentKeys.enterRoomAction)
                .addParam(ComponentKeys.kpm2Key, String.valueOf(rid))
                .addParam(ComponentKeys.roomTypeKey, roomType)
                .addParam(ComponentKeys.roomIsSingleKey, single)
                .addParam(ComponentKeys.roomIsBuildKey, isBuild)
                .addParam(ComponentKeys.roomStatisticsTypeKey, statisticsType)
                .addParam(ComponentKeys.roomRefPageKey, refPage)
                .addParam(ComponentKeys.roomRefParamKey, refParams)
                .build().call();
    }
}
