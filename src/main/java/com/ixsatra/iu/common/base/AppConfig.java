package com.ixsatra.iu.common.base;

import com.ixsatra.iu.common.model.entity.UserEntity;

/** The signed-in user and the app's in-memory state. */
public class AppConfig {
    public static String token;
    public static boolean homeTabShown;
    public static boolean isNearbyRadarShown;
    public static boolean signInDialogShown;
    private static UserEntity userInfo;
    public static boolean roomAlive, chatFromRoom, chatFromNotice;

    public static UserEntity getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(UserEntity user, String userToken) {
        userInfo = user;
        token = userToken;
    }

    public static boolean isLogin() {
        return userInfo != null && token != null;
    }

    public static UserEntity getUser() { return userInfo; }

    public static String getToken() { return token; }

    public static void setChatFromRoom(boolean fromRoom) { chatFromRoom = fromRoom; }
}
