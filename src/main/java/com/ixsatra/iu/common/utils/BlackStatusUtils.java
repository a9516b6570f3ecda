/*
 * Small checks for block flags and sign-in state, with no state of their own.
 */
package com.ixsatra.iu.common.utils;

import com.ixsatra.iu.common.base.AppConfig;

/** Reads the block relation (0 none, 1 blocked by me, 2 blocked by them, 3 both). */
public class BlackStatusUtils {

    /** True when an is_black flag says blocked. */
    public static boolean isBlack(int isBlack) {
        // Only 1 counts as blocked; 0, 2 or any other value returns false.
        return isBlack == 1;
    }

    /** True when the signed-in user has blocked the other one. */
    public static boolean isBlacked(int type) {
        // Types 1 and 3 both include a block by me, so type 2, blocked only by them, returns
        // false.
        return type == 1 || type == 3;
    }

    /** Pages of one's own account open only when signed in. */
    public static boolean canOpenPage() {
        return AppConfig.isLogin();
    }
}
