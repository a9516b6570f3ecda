package com.ixsatra.iu.common.utils.router;

import android.os.Bundle;

import com.billy.cc.core.component.CC;
import com.ixsatra.iu.common.utils.constants.ComponentKeys;

/** Pages of other components: the first-charge page (room component) and the recharge page (user component). */
public class PageRouter {
    public static void openFirstCharge(Bundle bundle) {
        CC.obtainBuilder(ComponentKeys.liveRoomComponentKey).setActionName(ComponentKeys.startActivityAction)
                .addParam(ComponentKeys.kpmKey, "show_first_charge").addParam("event_first_charge_intent", bundle).build().call();
    }

    public static void openRecharge() {
        CC.obtainBuilder(ComponentKeys.userComponentKey).setActionName(ComponentKeys.startActivityAction)
                .addParam(ComponentKeys.kpmKey, ComponentKeys.rechargeFlag).build().call();
    }
}
