package com.ixsatra.iu.common.base;

import com.ixsatra.iu.common.model.entity.UserEntity;

/** The signed-in user and the app's in-memory state. */
public class AppConfig {
    public static String token;
    public static boolean homeTabShown;
    public static boolean isNearbyRadarShown;
    public static boolean signInDialogShown;
    public static boolean isInRoom;
    public static boolean roomAudioPlaying;
    private static UserEntity userInfo;
    public static int visitorCount;
    public static boolean avatarFrameChanged, hasReportedAnchorEvent;
    public static boolean roomAlive, chatFromRoom, chatFromNotice;

    public static UserEntity getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(UserEntity user, String userToken) {
        userInfo = user;
        token = userToken;
    }

    public static void setVisitorCount(int count) { visitorCount = count; }

    public static long getUid() { return userInfo == null ? 0 : userInfo.getUid(); }
    public static void setRoomAudioPlaying(boolean playing) {
        roomAudioPlaying = playing;
    }

    public static boolean isLogin() {
        return userInfo != null && token != null;
    }

    public static UserEntity getUser() { return userInfo; }

    public static String getToken() { return token; }

    public static void setChatFromRoom(boolean fromRoom) { chatFromRoom = fromRoom; }
}
