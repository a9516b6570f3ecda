/*
 * Writes and reads ints in the default SPUtils preference file; getInt returns defValue for a key
 * that was never stored.
 */
package com.ixsatra.iu.common.utils.prefs;

import com.blankj.utilcode.util.SPUtils;

/** Stored ints under a key. */
public class PrefsUtils {
    public static void putInt(String key, int value) {
        SPUtils.getInstance().put(key, value);
    }

    public static int getInt(String key, int defValue) {
        return SPUtils.getInstance().getInt(key, defValue);
    }
}
