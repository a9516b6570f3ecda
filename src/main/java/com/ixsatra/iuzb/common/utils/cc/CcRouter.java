/*
 * Sends CC calls. task() names the component and puts the work flag under kpmKey with the task
 * action. float2RoomActivity instead uses the start-activity action with the float-view entry
 * flag. No call passes a context or reads the CCResult, so callers learn nothing of a failure.
 */
package com.ixsatra.iuzb.common.utils.cc;

import com.billy.cc.core.component.CC;
import com.ixsatra.iu.common.utils.constants.ComponentKeys;

/** The CC calls the float window and the activity callbacks make to other components. */
public class CcRouter {

    public static void callStartUmPush() {
        task(ComponentKeys.pushComponentKey, ComponentKeys.umStarPushTaskFlag);
    }

    public static void dissmissFloatView() {
        task(ComponentKeys.liveRoomComponentKey, ComponentKeys.dismissFloatViewAction);
    }

    public static void exitRoom() {
        task(ComponentKeys.liveRoomComponentKey, ComponentKeys.exitRoomAction);
    }

    public static void float2RoomActivity() {
        CC.obtainBuilder(ComponentKeys.liveRoomComponentKey).setActionName(ComponentKeys.startActivityAction)
                .addParam(ComponentKeys.kpmKey, ComponentKeys.floatViewEnterFlag).build().call();
    }

    private static void task(String component, String kpm) {
        CC.obtainBuilder(component).setActionName(ComponentKeys.taskAction).addParam(ComponentKeys.kpmKey, kpm).build().call();
    }
}
