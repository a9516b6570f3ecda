/*
 * Static room state and actions built on RoomManager's current room and mic list and on
 * AppConfig's current user. It answers role questions (owner, host on the first mic, manager,
 * admin). It applies socket messages about mics, gifts and management to the cached room and user
 * state. It also holds exit and floating-window bookkeeping, wallet timestamp ordering, and
 * video-engine and relay helpers. The mic handlers all go through takeMic and leaveMic, so a user
 * occupies at most one mic.
 */
package com.ixsatra.iu.room.util;

import com.ixsatra.iu.room.R;
import com.ixsatra.iu.room.thirdpart.agora.AgoraEngine;
import io.agora.rtc.RtcEngine;
import android.content.Context;

import com.blankj.utilcode.util.GsonUtils;
import com.billy.cc.core.component.CC;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.common.base.AppConfig;
import com.ixsatra.iu.common.model.entity.UserEntity;
import com.ixsatra.iu.common.utils.CommonEventKeys;
import com.ixsatra.iu.common.utils.constants.ComponentKeys;
import com.ixsatra.iu.common.utils.prefs.PrefsUtils;
import com.ixsatra.iu.pb.ChangeMicPosition;
import com.ixsatra.iu.pb.GiftSend;
import com.ixsatra.iu.pb.HangUpMic;
import com.ixsatra.iu.pb.MuteRoomMic;
import com.ixsatra.iu.pb.Room2022ValentineDayStreamer;
import com.ixsatra.iu.pb.RoomManage;
import com.ixsatra.iu.pb.SpeakMsg;
import com.ixsatra.iu.pb.SuccessUpMic;
import com.ixsatra.iu.room.model.entity.BestConfessionEntity;
import com.ixsatra.iu.room.model.entity.MicInfoEntity;
import com.ixsatra.iu.room.model.entity.RoomInfoEntity;
import com.ixsatra.iu.room.model.entity.im.ChatMsgEntity;
import com.ixsatra.iu.room.ui.RoomManager;
import com.ixsatra.iu.room.ui.floatview.RoomLiveManager;
import com.ixsatra.iuzb.common.base.AppMemContext;
import com.ixsatra.iuzb.ui.weiget.floatview.FloatWindowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The current user's place in the current room (owner, host, mic, manager) and the room-wide actions. */
public class RoomUtils {
    /**
     * Newest wallet timestamp accepted so far; it starts at 0 and is guarded by the class lock.
     */
    private static long lastWalletTime;

    /** Leaves the room: channel, socket, floating window, the live notification; the room screen closes. */
    public static void exitRoom() {
        // The global room and float flags are cleared before anything else, so code reacting to
        // the events below already sees the user out of the room.
        AppConfig.isInRoom = false;
        AppConfig.roomFloating = false;
        AppConfig.isFloatWindowShowing = false;
        AppConfig.isFloatShowing = false;
        AppMemContext.isFloatViewShow = false;
        FloatWindowManager.getInstance().closeWindow();
        // Asks the live room component to stop the live service, passing true as its second
        // parameter.
        CC.obtainBuilder(ComponentKeys.liveRoomComponentKey).setActionName(ComponentKeys.taskAction)
                .addParam(ComponentKeys.kpmKey, ComponentKeys.stopLiveServiceAction).addParam(ComponentKeys.kpm2Key, true).build().call();
        // peekInstance may return null, in which case there is no manager to destroy.
        RoomLiveManager manager = RoomLiveManager.peekInstance();
        if (manager != null) {
            manager.destroyManager();
        }
        // finishKey closes the room screen; EVENT_EXIT_ROOM tells other listeners that the room
        // was left.
        EventBus.getInstance().post(CommonEventKeys.finishKey, true);
        EventBus.getInstance().post(CommonEventKeys.EVENT_EXIT_ROOM, true);
    }

    /**
     * The room screen closes to the floating window when the user is in a room: the window shows
     * the owner's avatar and the room keeps its messages meanwhile.
     */
    public static boolean isFloatingRoom() {
        // Returns false and changes nothing when there is no current room or the user is not in a
        // room.
        RoomLiveManager manager = RoomLiveManager.peekInstance();
        RoomInfoEntity room = manager == null ? null : manager.getMRoomInfo();
        if (room == null || !AppConfig.isInRoom) {
            return false;
        }
        // A room without owner info gives the window an empty avatar URL.
        AppMemContext.hostHeadImg = room.getOwnerInfo() == null ? "" : room.getOwnerInfo().getHeadimage();
        // The anchor check comes first because isOnMic is also true for the anchor: anchor gives
        // 2, another user on a mic gives 1, the audience gives 0.
        AppMemContext.roomUserType = isAnchor() ? 2 : isOnMic() ? 1 : 0;
        AppMemContext.isFloatViewShow = true;
        AppConfig.isFloatWindowShowing = true;
        AppConfig.isFloatShowing = true;
        return true;
    }

    public static void clearSavedState() {
        AppConfig.roomStateA = false;
        AppConfig.roomStateB = false;
        AppConfig.roomStateC = false;
    }

    /**
     * Only room_type 2 counts as video; isLiveRoomType and isPartyRoom both derive from this test.
     */
    public static boolean isVideoRoom(int roomType) {
        return roomType == 2;
    }

    public static boolean isVideoRoom() {
        RoomInfoEntity room = RoomManager.getInstance().getCurrentRoom();
        return room != null && isVideoRoom(room.getRoom_type());
    }

    public static boolean isLiveRoomType(int roomType) {
        return isVideoRoom(roomType);
    }

    /**
     * Any non-video type counts as a party room, including type 3, which isVipRoom reports.
     */
    public static boolean isPartyRoom(int roomType) {
        return !isVideoRoom(roomType);
    }

    public static boolean isVipRoom() {
        RoomInfoEntity room = RoomManager.getInstance().getCurrentRoom();
        return room != null && room.getRoom_type() == 3;
    }

    /**
     * room must not be null; status 1 only counts while the user is in a room.
     */
    public static boolean isRoomActive(RoomInfoEntity room) {
        return AppConfig.isInRoom && room.getStatus() == 1;
    }

    public static boolean isRoomOwner() {
        RoomInfoEntity room = RoomManager.getInstance().getCurrentRoom();
        return room != null && room.getOwner() == AppConfig.getUid();
    }

    /**
     * Same as isRoomOwner: the anchor is whoever owns the current room.
     */
    public static boolean isAnchor() {
        return isRoomOwner();
    }

    /** The host (compere) is the user on the first mic. */
    public static boolean isCompereUid(long uid) {
        List<MicInfoEntity> mics = RoomManager.getInstance().getMicInfoList();
        // The uid != 0 check stops an empty first mic, whose uid is 0, from matching an unset uid.
        return !mics.isEmpty() && mics.get(0).getUid() == uid && uid != 0;
    }

    public static boolean isCompere() {
        return isCompereUid(AppConfig.getUid());
    }

    public static boolean isHost() {
        return isCompere();
    }

    public static boolean isNotHost() {
        return !isHost();
    }

    public static boolean isRoomManager() {
        UserEntity user = AppConfig.getUser();
        return user != null && user.getIs_manager() == 1;
    }

    public static boolean isSuperAdmin() {
        UserEntity user = AppConfig.getUser();
        return user != null && user.getIdentity() == 1;
    }

    public static boolean hasAdminRole() {
        // Any one of the four roles grants admin rights.
        return isRoomOwner() || isRoomManager() || isSuperAdmin() || isCompere();
    }

    public static MicInfoEntity getCurrentMic() {
        for (MicInfoEntity mic : RoomManager.getInstance().getMicInfoList()) {
            // Scans every mic; the zero check means an empty seat never matches.
            if (mic.getUid() != 0 && mic.getUid() == AppConfig.getUid()) {
                return mic;
            }
        }
        return null;
    }

    public static boolean isOnMic() {
        // The anchor counts as on mic even without a seat in the list.
        return isAnchor() || getCurrentMic() != null;
    }

    public static int getMicMode(Context context) {
        // Read from prefs under key_mic_mode, default 0.
        return PrefsUtils.getInt("key_mic_mode", 0);
    }

    public static boolean isSimpleChatMode() {
        RoomInfoEntity room = RoomManager.getInstance().getCurrentRoom();
        return room != null && room.getChat_type() == 1;
    }

    /** Wallet syncs may arrive out of order: only one at least as new as the last applied counts. */
    public static synchronized boolean isValidTimestamp(long timestamp) {
        // The timestamp check and update run under the class lock. For example, after 100 was
        // accepted, 99 is rejected, 100 is accepted again, and 101 becomes the new newest.
        if (timestamp < lastWalletTime) {
            return false;
        }
        lastWalletTime = timestamp;
        return true;
    }

    public static boolean isWalletTimeValid(long timestamp) {
        return isValidTimestamp(timestamp);
    }

    public static void handleSuccessUpMic(SuccessUpMic upMic) {
        // Taking a mic and changing position share takeMic, which first frees any mic the user
        // held.
        takeMic(upMic.getUid(), upMic.getMicId());
    }

    public static void handleChangeMicPosition(ChangeMicPosition change) {
        takeMic(change.getUid(), change.getMicId());
    }

    public static void handleHangUpMic(HangUpMic hangUp) {
        leaveMic(hangUp.getUid());
        // Only the current user's own mic state and index are reset, to 0 and -1.
        if (hangUp.getUid() == AppConfig.getUid()) {
            AppConfig.setMicState(0);
            AppConfig.setMicIndex(-1);
        }
    }

    public static void handleMuteRoomMic(MuteRoomMic mute) {
        MicInfoEntity mine = getCurrentMic();
        // Applies only when the muted mic is the one the current user sits on. mute 1 gives state
        // 2; any other value gives state 1, the same state takeMic sets.
        if (mine != null && mine.getMicId() == mute.getMicId()) {
            AppConfig.setMicState(mute.getMute() == 1 ? 2 : 1);
        }
    }

    public static void handleGiftSend(GiftSend giftSend) {
        RoomInfoEntity room = RoomManager.getInstance().getCurrentRoom();
        if (room != null) {
            // Copies the room heat from the gift message; GiftSend must carry room data, because
            // getRoom() is dereferenced here.
            room.setHot(giftSend.getRoom().getHot());
        }
    }

    /** Actions on the current user: 1 made manager, 2 manager removed, 3 banned from chat, 4 ban lifted, 5 put out of the room. */
    public static void handleRoomManage(RoomManage manage) {
        UserEntity user = AppConfig.getUser();
        // Without a logged-in user the action is ignored.
        if (user == null) {
            return;
        }
        switch (manage.getAction()) {
            case 1:
            case 2:
                // Actions 1 and 2 share a branch; the flag becomes 1 only for action 1.
                user.setIs_manager(manage.getAction() == 1 ? 1 : 0);
                break;
            case 3:
            case 4:
                user.setIs_banspeek(manage.getAction() == 3 ? 1 : 0);
                break;
            case 5:
                // Clears isInRoom and posts the same finish event as exitRoom; unknown actions
                // change nothing.
                AppConfig.isInRoom = false;
                EventBus.getInstance().post(CommonEventKeys.finishKey, true);
                break;
        }
    }

    /** The gift income the mics brought the room is cleared: its heat starts again from 0. */
    public static void clearMicIncome() {
        RoomInfoEntity room = RoomManager.getInstance().getCurrentRoom();
        if (room != null) {
            // Setting hot to 0 here is the whole reset; it reaches the display only through code
            // that reads the room.
            room.setHot(0);
        }
    }

    public static void addEmojMsg(HashMap<Long, List<ChatMsgEntity>> msgs, ChatMsgEntity msg) {
        // The body must be a SpeakMsg; messages are grouped by the speaker's uid.
        long uid = ((SpeakMsg) msg.getPbBody()).getUid();
        List<ChatMsgEntity> list = msgs.get(uid);
        // The first message from a uid creates its list, and later ones append in arrival order.
        if (list == null) {
            list = new ArrayList<>();
            msgs.put(uid, list);
        }
        list.add(msg);
    }

    public static Room2022ValentineDayStreamer toValentineStreamer(BestConfessionEntity entity) {
        if (entity == null || entity.best_love == null) {
            return null;
        }
        // A JSON round trip maps best_love onto the generated type by field name.
        return GsonUtils.fromJson(GsonUtils.toJson(entity.best_love), Room2022ValentineDayStreamer.class);
    }

    private static void takeMic(long uid, int micId) {
        // The user is removed from every mic first, so moving from mic 1 to mic 3 leaves mic 1
        // empty.
        leaveMic(uid);
        List<MicInfoEntity> mics = RoomManager.getInstance().getMicInfoList();
        // Pads the list with empty entries up to micId. For example, size 3 and micId 5 add three
        // entries, giving size 6.
        while (mics.size() <= micId) {
            mics.add(new MicInfoEntity());
        }
        MicInfoEntity mic = mics.get(micId);
        mic.setUid(uid);
        mic.setMicId(micId);
        // Only the current user's own state is updated: 1 with this mic as the index.
        if (uid == AppConfig.getUid()) {
            AppConfig.setMicState(1);
            AppConfig.setMicIndex(micId);
        }
    }

    private static void leaveMic(long uid) {
        // Clears every mic held by uid, not just the first one found.
        for (MicInfoEntity mic : RoomManager.getInstance().getMicInfoList()) {
            if (mic.getUid() == uid) {
                mic.setUid(0);
            }
        }
    }

    /** 3, 2, 1 of the countdown before a live, by index 2, 1, 0. */
    public static final int[] countdownIcons = {R.drawable.ic_live_countdown_1, R.drawable.ic_live_countdown_2, R.drawable.ic_live_countdown_3};
    /** The share targets of the prepare screen, in the order of Platform. */
    public static final String[] shareTitles = {"微信", "朋友圈", "QQ", "QQ空间"};
    /**
     * shareTitles, shareIcons, selectedTips and unselectedTips are parallel arrays: the same index
     * names one target across all four, so they must keep the same length and order.
     */
    public static final int[] shareIcons = {R.drawable.ic_share_wx, R.drawable.ic_share_wx_circle, R.drawable.ic_share_qq, R.drawable.ic_share_qzone};
    public static final String[] selectedTips = {"开播后分享到微信", "开播后分享到朋友圈", "开播后分享到QQ", "开播后分享到QQ空间"};
    public static final String[] unselectedTips = {"已取消分享到微信", "已取消分享到朋友圈", "已取消分享到QQ", "已取消分享到QQ空间"};
    /** Network quality from this value on (the RTC engine's 4 = bad, 5 = very bad, 6 = down) asks for another network. */
    static final int NETWORK_QUALITY_BAD = 4;
    /**
     * Set by onRelayStarted and cleared by onRelayStopped or release; release reads it to decide
     * whether a relay must be stopped.
     */
    private static boolean relaying;

    /** A room whose video comes over RTMP (line 1) and plays in the player, not through the RTC channel. */
    public static boolean isRtmpRoom(RoomInfoEntity room) {
        // A null room is never RTMP.
        return room != null && room.getVideo_line() == 1;
    }

    public static void applyEngineConfig() {
        RtcEngine engine = AgoraEngine.getInstance().getRtcEngine();
        // Does nothing while the engine does not exist.
        if (engine != null) engine.enableVideo();
    }

    public static boolean isNetWorkBad(int quality) {
        // For example, 4 or higher is bad, while 3 is not.
        return quality >= NETWORK_QUALITY_BAD;
    }

    public static void onRelayStarted() {
        relaying = true;
    }

    public static void onRelayStopped() {
        relaying = false;
    }

    /** Leaving a video room: a relay to another channel stops with it. */
    public static void release() {
        // Only stops a relay that was started and not reported as stopped; clearing the flag makes
        // a second release a no-op.
        if (relaying) {
            RtcEngine engine = AgoraEngine.getInstance().getRtcEngine();
            if (engine != null) engine.stopChannelMediaRelay();
            relaying = false;
        }
    }
}
