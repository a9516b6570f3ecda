/*
 * Static entry points for user actions. Some call other components through CC, some start a room
 * via RoomLauncher, and some send a relation change to the server through NetworkClient and
 * UserActionService. The network calls subscribe on the io scheduler with no observeOn, so their
 * result handling runs off the main thread. Their outcomes reach the caller only as EventBus posts
 * on the key the caller passes; network errors are only logged.
 */
package com.ixsatra.iu.common.utils;

import com.billy.cc.core.component.CC;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.arch.mvvm.log.Logger;
import com.ixsatra.iu.common.base.AppConfig;
import com.ixsatra.iu.common.model.api.UserActionService;
import com.ixsatra.iu.common.network.NetworkClient;
import com.ixsatra.iu.common.utils.constants.ComponentKeys;
import com.ixsatra.iu.common.utils.track.TrackConstants;

import io.reactivex.schedulers.Schedulers;

/** Actions the signed-in user takes from anywhere in the app. */
public class UserActionUtils {

    /** The user already has a room of type 2: enter it. A user's room number is their uid. */
    public static void trackCreateRoom() {
        // Assumes AppConfig.getUserInfo() is not null. The room number is the uid as text, e.g.
        // 1024 gives "1024".
        RoomLauncher.enterRoom(Utils.getApp(), String.valueOf(AppConfig.getUserInfo().getUid()), 2,
                TrackConstants.ROOM_SOURCE_HALL, "");
    }

    /** Mutes the voice room the user is in, through the room component. */
    public static void pauseRoomAudio() {
        CC.obtainBuilder(ComponentKeys.liveRoomComponentKey).setContext(Utils.getApp())
                .setActionName(ComponentKeys.taskAction)
                .addParam(ComponentKeys.kpmKey, ComponentKeys.disableAudioAction).build().call();
    }

    public static void releaseAudio() {
        MediaPlayerManager.getInstance().release();
    }

    public static void bindPhone() {
        CC.obtainBuilder(ComponentKeys.userComponentKey).setContext(Utils.getApp())
                .setActionName(ComponentKeys.startActivityAction)
                .addParam(ComponentKeys.kpmKey, ComponentKeys.jumpBindPhoneKey).build().call();
    }

    /** Opens the room component's report page for the user. */
    public static void report(long uid) {
        CC.obtainBuilder(ComponentKeys.liveRoomComponentKey).setContext(Utils.getApp())
                .setActionName(ComponentKeys.startActivityAction)
                .addParam(ComponentKeys.kpmKey, "user_report")
                .addParam(ComponentKeys.userUidKey, uid).build().call();
    }

    /** Status 1 blocks the user, 2 unblocks; the new relation (BlackStatusEntity) is posted on resultKey. */
    public static void setBlackStatus(long uid, int status, String resultKey) {
        // Status 1 sends relation code 3 and anything else sends 4, so both 2 and any other value
        // unblock.
        NetworkClient.getInstance().create(UserActionService.class).userAction(uid, status == 1 ? 3 : 4)
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        // Nothing is posted when the server refuses, so a listener on resultKey
                        // hears only successes.
                        EventBus.get().post(resultKey, response.getData());
                    }
                }, error -> Logger.log("black", error.toString()));
    }

    /** Relation change code 1 follow, 2 unfollow, 3 block, 4 unblock; the code is posted on resultKey once the backend has it. */
    public static void track(long uid, String resultKey, String code) {
        // code must be a numeric string, because Integer.parseInt throws before any request is
        // made: "1" works but "follow" throws.
        NetworkClient.getInstance().create(UserActionService.class).userAction(uid, Integer.parseInt(code))
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        // Posts the same code string it sent, so listeners compare against "1" to
                        // "4" as strings.
                        EventBus.get().post(resultKey, code);
                    } else {
                        // On a refusal, the server's message is shown and nothing is posted.
                        ToastUtils.showShort(response.getMessage());
                    }
                }, error -> Logger.log("relation", error.toString()));
    }

    /** Leaves the room the user is in, through the room component. */
    public static void exitRoom() {
        // Unlike the other calls here, no context is set on this builder.
        CC.obtainBuilder(ComponentKeys.liveRoomComponentKey).setActionName(ComponentKeys.taskAction)
                .addParam(ComponentKeys.kpmKey, ComponentKeys.exitRoomAction).build().call();
    }
}
