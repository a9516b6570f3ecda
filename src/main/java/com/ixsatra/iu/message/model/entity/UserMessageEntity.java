/*
 * Holds the user call's answer: one user object with the profile, relation ints, an online int and
 * a track_room value.
 */
package com.ixsatra.iu.message.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;
import com.ixsatra.iu.common.model.entity.UserEntity;

/** The other user of a chat, with the signed-in user's relation to them. */
public class UserMessageEntity extends BaseEntity {
    private UserBean user;

    public UserBean getUser() {
        return user;
    }

    /**
     * Follow, block and online state stay as the server's ints; callers read their values, not
     * this class.
     */
    public static class UserBean extends BaseEntity {
        private UserEntity info;
        private int is_follow;
        private int is_black;
        private int online;
        private UserEntity.TrackRoom track_room;

        public UserEntity getInfo() {
            return info;
        }

        public int getIs_follow() {
            return is_follow;
        }

        public int getIs_black() {
            return is_black;
        }

        public int getOnline() {
            return online;
        }

        public UserEntity.TrackRoom getTrack_room() {
            return track_room;
        }
    }
}
