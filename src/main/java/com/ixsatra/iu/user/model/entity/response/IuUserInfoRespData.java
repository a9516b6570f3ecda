/*
 * Wraps one UserEntity on top of BaseRespData's shared fields.
 */
package com.ixsatra.iu.user.model.entity.response;

import com.ixsatra.iu.common.model.entity.BaseRespData;
import com.ixsatra.iu.common.model.entity.UserEntity;

/** A user as the signed-in user sees them (follow and block state). */
public class IuUserInfoRespData extends BaseRespData {
    private UserEntity user;

    public UserEntity getUser() {
        return user;
    }

    @Override
    public String toString() {
        // Logs only the uid and the two relation flags, so a printed response stays short; a null
        // user prints empty braces.
        return user == null ? "IuUserInfoRespData{}"
                : "IuUserInfoRespData{uid=" + user.getUid() + ", is_follow=" + user.getIs_follow() + ", is_black=" + user.getIs_black() + "}";
    }
}
