/*
 * Decides whether the room's recharge entry is visible and schedules the first-charge or
 * charge-bag screen after a countdown. The RxTimer is supplied by the caller. A screen opens only
 * while the activity is still running.
 */
package com.ixsatra.iu.room.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixsatra.iu.common.utils.RxTimer;
import com.ixsatra.iu.room.model.entity.RoomInfoEntity;
import com.ixsatra.iu.room.model.entity.UserChargeState;
import com.ixsatra.iu.room.model.entity.response.ChargeBagRespData;
import com.ixsatra.iu.room.ui.FirstChargeActivity;
import com.ixsatra.iu.room.ui.roomchargebag.ChargeTreasureActivity;
import com.opensource.svgaplayer.SVGAImageView;

/** The room's recharge entry and its timed first-charge and charge-bag pop-ups. */
public class RoomHelper {
    /** Seconds in the room before a charge pop-up opens. */
    static final int POPUP_DELAY = 60;
    /**
     * Shared static flag. When true, showChargeBag waits 1 second instead of POPUP_DELAY; nothing
     * here sets it back.
     */
    public static boolean chargeResetPending;

    /** Shows the entry while a first charge (1) or the one-yuan package (0) is open to the user; 2 hides it. */
    public static int showRechargeEntry(Activity activity, RoomInfoEntity room, ConstraintLayout entry, SVGAImageView animation) {
        // A missing room or pay state counts as nothing to offer.
        UserChargeState pay = room == null ? null : room.getPay();
        // First-pay wins over the package. For example, is_first_pay 1 gives 1 even if
        // is_one_package is also 1; is_first_pay 0 with is_one_package 1 gives 0; both 0 gives 2.
        int type = pay == null ? 2 : pay.getIs_first_pay() == 1 ? 1 : pay.getIs_one_package() == 1 ? 0 : 2;
        entry.setVisibility(type == 2 ? View.GONE : View.VISIBLE);
        return type;
    }

    public static void showFirstCharge(Activity activity, RxTimer timer, int rid) {
        // The screen opens when the countdown reports 1 left. The isFinishing check keeps a
        // closing activity from launching it.
        timer.countDown(POPUP_DELAY, left -> {
            if (left == 1 && !activity.isFinishing()) {
                Bundle bundle = new Bundle();
                // The room id and fromPage travel in a Bundle stored under the first_charge extra.
                bundle.putInt("fromPage", 2);
                bundle.putInt("rid", rid);
                activity.startActivity(new Intent(activity, FirstChargeActivity.class).putExtra("first_charge", bundle));
            }
        });
    }

    public static void showChargeBag(Activity activity, RxTimer timer, ChargeBagRespData data) {
        // The charge-bag data is passed along as the chargeBagEntities extra when the countdown
        // reaches 1.
        timer.countDown(chargeResetPending ? 1 : POPUP_DELAY, left -> {
            if (left == 1 && !activity.isFinishing()) {
                activity.startActivity(new Intent(activity, ChargeTreasureActivity.class).putExtra("chargeBagEntities", data));
            }
        });
    }
}
