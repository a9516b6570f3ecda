/*
 * Keeps a few flags and counters in the private "common_prefs" preference file, reached through
 * one shared instance. Each getter reads with a default of 0 or false, so a key never written
 * reads as not shown, not agreed or version 0. Each setter writes asynchronously with apply().
 */
package com.ixsatra.iu.common.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

/** The app's small stored settings. */
public class CommonPrefs {
    private static final CommonPrefs INSTANCE = new CommonPrefs();

    public static CommonPrefs getInstance() {
        return INSTANCE;
    }

    /**
     * The file is looked up on every call instead of being held in a field, so building INSTANCE
     * at class load never touches the app context.
     */
    private SharedPreferences prefs() {
        return Utils.getApp().getSharedPreferences("common_prefs", Context.MODE_PRIVATE);
    }

    /** Day of the month on which the sign-in dialog was last shown. */
    public int getLastSignInDay() {
        return prefs().getInt("last_sign_in_day", 0);
    }

    public void setLastSignInDay(int day) {
        prefs().edit().putInt("last_sign_in_day", day).apply();
    }

    public int getBeautyResVersion() {
        return prefs().getInt("beauty_res_version", 0);
    }

    public void setBeautyResVersion(int version) {
        prefs().edit().putInt("beauty_res_version", version).apply();
    }

    /** Whether the user has been told once that a closed room keeps running in the floating window. */
    public boolean getTipsFloatRoom() {
        return prefs().getBoolean("tips_float_room", false);
    }

    public void setTipsFloatRoom(boolean shown) {
        prefs().edit().putBoolean("tips_float_room", shown).apply();
    }

    public boolean hasAgreedPkProtocol() {
        return prefs().getBoolean("video_pk_protocol_agreed", false);
    }

    public void setVideoPKProtocolAgreed(boolean agreed) {
        prefs().edit().putBoolean("video_pk_protocol_agreed", agreed).apply();
    }
}
