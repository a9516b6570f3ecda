/*
 * Checks user ids, some of them against the signed-in user from AppConfig.
 */
package com.ixsatra.iu.common.utils;

import com.ixsatra.iu.common.base.AppConfig;

import com.ixsatra.iu.common.model.entity.UserEntity;

public class UidUtils {

    /** A user the server knows: one with an id. */
    public static boolean isUserValid(UserEntity user) {
        return user != null && user.getUid() > 0;
    }

    public static boolean isCurrentUser(long uid) {
        // Requiring uid != 0 keeps an unset or unparsed id (see parseUid) from matching when
        // AppConfig.getUid() is also 0.
        return uid != 0 && uid == AppConfig.getUid();
    }

    /** A user id as the IM and the pages carry it; 0 for an id that is not a number (such as the assistant's). */
    public static long parseUid(String uid) {
        try {
            // Long.parseLong also rejects null and "" with NumberFormatException, so both give 0.
            return Long.parseLong(uid);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
