/*
 * Writes error logs under a given tag or the fixed one. String.valueOf turns a null message into
 * the text null, which Log.e would otherwise reject.
 */
package com.ixsatra.iuzb.arch.mvvm.util;

import android.util.Log;

public class IuLog {
    private static final String TAG = "iuzb";

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /** Logs a caught failure. */
    public static void bfELog(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
