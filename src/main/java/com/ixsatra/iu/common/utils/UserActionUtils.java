package com.ixsatra.iu.common.utils;

import com.billy.cc.core.component.CC;
import com.ixsatra.iu.common.utils.constants.ComponentKeys;

import com.blankj.utilcode.util.Utils;
import com.ixsatra.iu.common.base.AppConfig;
import com.ixsatra.iu.common.utils.track.TrackConstants;

/** Actions the signed-in user takes from anywhere in the app. */
public class UserActionUtils {

    /** The user already has a voice room (room type 2): enter it. A user's room number is their uid. */
    public static void trackCreateRoom() {
        RoomLauncher.enterRoom(Utils.getApp(), String.valueOf(AppConfig.getUserInfo().getUid()), 2,
                TrackConstants.ROOM_SOURCE_HALL, "");
    }

    /** Leaves the room the user is in, through the room component. */
    public static void exitRoom() {
        CC.obtainBuilder(ComponentKeys.liveRoomComponentKey).setActionName(ComponentKeys.taskAction)
                .addParam(ComponentKeys.kpmKey, ComponentKeys.exitRoomAction).build().call();
    }
}
