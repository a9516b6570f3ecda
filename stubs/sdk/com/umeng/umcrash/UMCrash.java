/* Stand-in for Umeng's crash SDK (UMCrash), which no registry serves: a custom log is recorded in
   the device log under its type as tag. */
package com.umeng.umcrash;

import android.util.Log;

public class UMCrash {

    public static void generateCustomLog(String message, String type) {
        Log.w(type, message);
    }
}
