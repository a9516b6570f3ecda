/* Stand-in for the Tencent IM UI kit's preferences (SharedPreferences of the app). */
package com.tencent.qcloud.tim.uikit.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

public class Preferences {
    private static SharedPreferences prefs() {
        return Utils.getApp().getSharedPreferences("tuikit", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
