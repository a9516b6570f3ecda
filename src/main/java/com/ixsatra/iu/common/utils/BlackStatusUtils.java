package com.ixsatra.iu.common.utils;

/** Reads the block relation (0 none, 1 blocked by me, 2 blocked by them, 3 both). */
public class BlackStatusUtils {

    /** True when the signed-in user has blocked the other one. */
    public static boolean isBlacked(int type) {
        return type == 1 || type == 3;
    }
}
