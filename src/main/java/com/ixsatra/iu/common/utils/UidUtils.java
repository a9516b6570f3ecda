package com.ixsatra.iu.common.utils;

import com.ixsatra.iu.common.model.entity.UserEntity;

public class UidUtils {

    /** A user the server knows: one with an id. */
    public static boolean isUserValid(UserEntity user) {
        return user != null && user.getUid() > 0;
    }
}
