/*
 * Holds session and room state in static fields shared by the whole process and lost when it ends.
 * setUserInfo sets the user and token together, and several equivalent getters return the user.
 * Most other flags are read and written directly by the screens.
 */
package com.ixsatra.iu.common.base;

import android.app.Activity;

import com.ixsatra.iu.common.model.entity.UserEntity;

/** The signed-in user and the app's in-memory state. */
public class AppConfig {
    public static String token;
    public static boolean homeTabShown;
    public static boolean isNearbyRadarShown;
    public static boolean signInDialogShown;
    public static boolean isInRoom;
    public static boolean roomAudioPlaying;
    /**
     * Returned as is by getUserInfo, getUser and getCurrentUser, so every caller shares one
     * instance.
     */
    private static UserEntity userInfo;
    public static int visitorCount;
    public static boolean avatarFrameChanged, hasReportedAnchorEvent;
    public static boolean isInLive;
    public static boolean isInLiveRoom;
    public static boolean isLeaveRoom;
    public static boolean roomFloating;
    public static boolean scrollLocked;
    public static boolean roomStateA;
    public static boolean roomStateB;
    public static boolean roomStateC;
    public static boolean finishing;
    public static boolean isChatMsgPageOpen;
    public static boolean isFloatShowing;
    public static boolean isFloatVisible;
    public static boolean isFromFloatWindow;
    public static boolean isFloatWindowShowing;
    public static boolean isMusicPlaying;
    public static boolean isAgoraJoined;
    public static boolean isFirstChargeShowing;
    public static boolean firstChargeDismissed;
    /**
     * Starts at 1, while micIndex and musicIndex start at -1.
     */
    public static int giftEffectSwitch = 1;
    public static Activity currentActivity;
    private static int micState;
    private static int micIndex = -1;
    private static int musicState;
    private static int musicIndex = -1;
    private static String roomKey = "";
    private static int roomStatus;
    public static boolean roomAlive, chatFromRoom, chatFromNotice;

    public static UserEntity getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(UserEntity user, String userToken) {
        userInfo = user;
        // Passing null for both makes isLogin report false.
        token = userToken;
    }

    public static void setVisitorCount(int count) { visitorCount = count; }

    public static void setRoomAudioPlaying(boolean playing) {
        roomAudioPlaying = playing;
    }

    public static boolean isLogin() {
        // Needs both the user and the token; a user without a token counts as signed out.
        return userInfo != null && token != null;
    }

    public static UserEntity getUser() {
        return userInfo;
    }

    public static UserEntity getCurrentUser() {
        return userInfo;
    }

    public static long getUid() {
        // 0 when no user is set.
        return userInfo == null ? 0 : userInfo.getUid();
    }

    public static int getFollowState() {
        // Also 0 when no user is set.
        return userInfo == null ? 0 : userInfo.getIs_follow();
    }

    public static void updateWallet(long money, long tokencoin) {
        if (userInfo != null) {
            // Changes the shared UserEntity in place, so every holder sees the new balance;
            // without a user nothing happens.
            userInfo.setMoney(money);
            userInfo.setTokencoin(tokencoin);
        }
    }

    public static void setMicState(int state) {
        micState = state;
    }

    public static void setMicIndex(int index) {
        micIndex = index;
    }

    public static void setMusicState(int state) {
        musicState = state;
    }

    public static void setMusicIndex(int index) {
        musicIndex = index;
    }

    public static void setRoomKey(String key) {
        roomKey = key;
    }

    public static void setRoomStatus(int status) {
        roomStatus = status;
    }

    public static String getToken() { return token; }

    public static void setChatFromRoom(boolean fromRoom) { chatFromRoom = fromRoom; }
    public static boolean isAnchor;
    public static long currentRid;
    public static final String jumpToAnotherLive = "common_jump_to_another_live";

    public static void saveRid(int rid) {
        // The int room id is widened to long.
        currentRid = rid;
    }
}
