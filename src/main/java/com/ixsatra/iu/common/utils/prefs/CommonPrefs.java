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
}
