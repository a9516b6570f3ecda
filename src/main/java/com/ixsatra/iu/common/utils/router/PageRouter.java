/*
 * Gathers one-line entry points that open pages owned by the user and live-room components, plus
 * the follow and block request. Page openers build a call with startActivityAction and a kpm value
 * naming the page. User pages go through startUserPage, and room pages go through startRoomPage,
 * which also passes a Bundle that may be null. doUserAction is the only method with a network
 * round trip, and its result comes back through EventBus, not as a return value.
 */
package com.ixsatra.iu.common.utils.router;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.billy.cc.core.component.CC;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.common.model.api.UserActionService;
import com.ixsatra.iu.common.network.NetworkClient;
import com.ixsatra.iu.common.utils.constants.ComponentKeys;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Opens the pages of other parts (through their components) and does user actions. */
public class PageRouter {

    public static void openUserPage(long uid, String source, String param) {
        UserRouter.toUserDetail(uid, source, param);
    }

    public static void openWeb(Bundle bundle) {
        // The bundle's "url" string goes to whichever app views that URI. The activity is started
        // from the application context, which is why FLAG_ACTIVITY_NEW_TASK is added.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bundle.getString("url")));
        Utils.getApp().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void openReport(long uid) {
        CC.obtainBuilder(ComponentKeys.liveRoomComponentKey).setActionName(ComponentKeys.startActivityAction)
                .addParam(ComponentKeys.kpmKey, "user_report").addParam(ComponentKeys.userUidKey, uid).build().call();
    }

    /** action "1" follow, "2" unfollow, "3" block, "4" unblock; once the server took it, the action is posted on resultKey. */
    public static void doUserAction(long uid, String resultKey, String action) {
        // The action string is parsed to the int the service takes, so "3" becomes 3. The request
        // runs on the io scheduler, and the answer is handled on the main thread, where the toasts
        // are shown.
        NetworkClient.getInstance().create(UserActionService.class).userAction(uid, Integer.parseInt(action))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        // Subscribers to resultKey receive the same string that was sent, such as
                        // "1" after a follow, so one key serves all four actions.
                        EventBus.get().post(resultKey, action);
                    } else {
                        ToastUtils.showShort(response.getMessage());
                    }
                }, error -> ToastUtils.showShort("网络异常"));
    }

    public static void openFeedback() {
        startUserPage(ComponentKeys.jumpUserFeedbackActivityKey);
    }

    public static void openBindPhone() {
        startUserPage(ComponentKeys.jumpBindPhoneKey);
    }

    public static void openRecharge() {
        CC.obtainBuilder(ComponentKeys.userComponentKey).setActionName(ComponentKeys.startActivityAction)
                .addParam(ComponentKeys.kpmKey, ComponentKeys.rechargeFlag).build().call();
    }

    /**
     * Despite sharing a name with the no-argument overload, this goes to the live-room component
     * with "show_one_charge" and the bundle.
     */
    public static void openRecharge(Bundle bundle) {
        startRoomPage("show_one_charge", bundle);
    }

    public static void openFirstCharge(Bundle bundle) {
        startRoomPage("show_first_charge", bundle);
    }

    /** Back into the room the user left for this page (the room's floating window). */
    public static void backToRoom() {
        startRoomPage(ComponentKeys.floatViewEnterFlag, null);
    }

    private static void startUserPage(String kpm) {
        CC.obtainBuilder(ComponentKeys.userComponentKey).setActionName(ComponentKeys.startActivityAction)
                .addParam(ComponentKeys.kpmKey, kpm).build().call();
    }

    private static void startRoomPage(String kpm, Bundle bundle) {
        CC.obtainBuilder(ComponentKeys.liveRoomComponentKey).setActionName(ComponentKeys.startActivityAction)
                .addParam(ComponentKeys.kpmKey, kpm).addParam(ComponentKeys.firstChargeIntentEvent, bundle).build().call();
    }
}
