/*
 * Sends the room's network calls, and entering runs a retry loop. A locked answer opens a password
 * dialog and listens on the event bus, each posted password reruns enterRoom, and success closes
 * the dialog and opens the room. Every request goes through call, which runs it on the io
 * scheduler and answers on the main thread. The mic, tap and heartbeat calls pass no handler, so
 * their answers and errors are dropped without a toast.
 */
package com.ixsatra.iu.room.model.source;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.common.base.AppConfig;
import com.ixsatra.iu.common.model.entity.BaseResponse;
import com.ixsatra.iu.common.utils.CommonEventKeys;
import com.ixsatra.iu.room.model.RoomModel;
import com.ixsatra.iu.room.model.entity.RoomInfoEntity;
import com.ixsatra.iu.room.ui.RoomNavigator;
import com.ixsatra.iu.room.ui.floatview.RoomLiveManager;
import com.ixsatra.iu.room.util.RoomUtils;
import com.ixsatra.iu.ui.weiget.floatview.RoomLockTipDialog;

import androidx.lifecycle.Observer;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/** Room calls: entering (with the room lock's password prompt), mic state and the heartbeats. */
public class RoomRepository extends RoomModel {
    /** The backend's answer to an enter without the password of a locked room. */
    public static final int CODE_ROOM_LOCKED = 10005;
    /** Seconds the password prompt waits before it leaves. */
    static final int LOCK_WAIT_SECONDS = 30;
    /**
     * Non-null only while a password dialog is up; enterRoom's success branch checks it to know
     * whether a dialog and an observer need tearing down.
     */
    private RoomLockTipDialog.Builder lockDialog;
    /**
     * Kept so it can be removed later: observeForever is not tied to any lifecycle, and a stale
     * observer would rerun an old enter on every posted password.
     */
    private Observer<String> passwordObserver;

    public void enterRoom(String id, String password, Integer roomType, Boolean single, Integer pos, Boolean isBuild,
                          String refPage, String refParams, Integer statisticsType) {
        call(apiService.enterRoomWithPassword(id, password, refPage, refParams), response -> {
            // The locked code is checked before isSuccess, so this answer opens the prompt instead
            // of showing a toast.
            if (response.getCode() == CODE_ROOM_LOCKED) {
                showLock(id, roomType, single, pos, isBuild, refPage, refParams, statisticsType);
            } else if (!response.isSuccess()) {
                ToastUtils.showShort(response.getMessage());
            } else {
                // Success after a password closes the prompt and stops listening, so a later
                // password post cannot enter this room again.
                if (lockDialog != null) {
                    lockDialog.dismissDialog();
                    lockDialog = null;
                    EventBus.getInstance().with(CommonEventKeys.VERIFY_ROOM_PASSWORD, String.class).removeObserver(passwordObserver);
                }
                RoomInfoEntity room = response.getData().getIuRoomInfo();
                // A null isBuild keeps the build flag the answer carried.
                if (isBuild != null) {
                    room.setBuild(isBuild);
                }
                openRoom(room);
            }
        });
    }

    /** A room entered while another one floats replaces it; the floating room itself is restored. */
    static void openRoom(RoomInfoEntity room) {
        RoomLiveManager manager = RoomLiveManager.peekInstance();
        RoomInfoEntity floating = manager == null ? null : manager.getMRoomInfo();
        // Example: with room 12 floating, entering room 34 exits 12 first; entering 12 again skips
        // the exit.
        if (AppConfig.isFloatWindowShowing && floating != null && floating.getRid() != room.getRid()) {
            RoomUtils.exitRoom();
        }
        if (RoomUtils.isVideoRoom(room.getRoom_type())) {
            RoomNavigator.openVideoRoom(Utils.getApp(), room);
        } else {
            RoomNavigator.openRoom(Utils.getApp(), room);
        }
    }

    private void showLock(String id, Integer roomType, Boolean single, Integer pos, Boolean isBuild,
                          String refPage, String refParams, Integer statisticsType) {
        Activity top = ActivityUtils.getTopActivity();
        // Without a FragmentActivity on top there is nowhere to show the dialog, so the locked
        // answer ends here with no prompt.
        if (!(top instanceof FragmentActivity)) {
            return;
        }
        // Drops the observer of an earlier prompt, so one posted password triggers only one retry.
        if (passwordObserver != null) {
            EventBus.getInstance().with(CommonEventKeys.VERIFY_ROOM_PASSWORD, String.class).removeObserver(passwordObserver);
        }
        // The lambda captures every enter argument, so a retry repeats the first call with only
        // the password replaced.
        passwordObserver = password -> enterRoom(id, password, roomType, single, pos, isBuild, refPage, refParams, statisticsType);
        EventBus.getInstance().with(CommonEventKeys.VERIFY_ROOM_PASSWORD, String.class).observeForever(passwordObserver);
        lockDialog = new RoomLockTipDialog.Builder((FragmentActivity) top);
        lockDialog.setRid(id);
        lockDialog.show();
        lockDialog.startCountDownTime(LOCK_WAIT_SECONDS);
    }

    public void updateMicStatus(int rid, int status) {
        call(apiService.upUserMic(rid, status), null);
    }

    public void sendTapEvent(String type, int rid, long uid) {
        call(apiService.userActionByType(type, uid, rid), null);
    }

    public void sendTimeTapHeart(int rid) {
        call(apiService.userActionByType("time_tap", AppConfig.getUid(), rid), null);
    }

    public void sendRoomHeart(int rid) {
        call(apiService.roomHeart(rid), null);
    }

    public void sendOwnerHeart(int rid) {
        call(apiService.heartLive(rid), null);
    }

    public void sendMicHeart(int rid, int micId) {
        call(apiService.getMicTime(rid, micId), null);
    }

    private <T extends BaseResponse> void call(Flowable<T> flowable, Consumer<T> onAnswer) {
        // The request runs on the io scheduler and its answer on the main thread, because the
        // handlers show toasts and open screens.
        addDisposable(flowable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(answer -> {
                    if (onAnswer != null) onAnswer.accept(answer);
                }, error -> {
                    // Errors show a toast only for callers that wait for an answer; calls passed
                    // with null fail silently.
                    if (onAnswer != null) ToastUtils.showShort("网络异常，请稍后重试");
                }));
    }
}
