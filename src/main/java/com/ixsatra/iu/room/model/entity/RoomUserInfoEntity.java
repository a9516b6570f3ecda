/*
 * A nested tree of public fields for one user. The outer user field holds a User, whose own user
 * field holds the Profile, next to relation, true_love, gift_wall, honor_badge and wallets.
 * Reading a name therefore goes entity.user.user.nickname. Any level may be null, since nothing
 * here creates the nested objects.
 */
package com.ixsatra.iu.room.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

import java.util.List;

/** A user as the room's user card shows them: profile, relation to the room, true love, walls, levels. */
public class RoomUserInfoEntity extends BaseEntity {
    public User user;

    public static class User extends BaseEntity {
        public Profile user;
        public Relation relation;
        public TrueLove true_love;
        public GiftWall gift_wall;
        public HonorMedal honor_badge;
        public Wallets wallets;

        public static class Profile extends BaseEntity {
            public long uid;
            /**
             * is_follow and is_black are ints, not booleans; UserInfoEntity has fields with the
             * same names and types.
             */
            public int is_follow;
            public int is_black;
            public String nickname;
            public int identity;
            public String headimage;
            public String avatar_frame;
            /**
             * track_room holds only an int rid and is null on a fresh Profile.
             */
            public TrackRoom track_room;
            public String gps_province;
            public String constellation;
            public int sex;
            public int age;
            public String signature;
            /**
             * stealth also appears as an int in UserInfoEntity and MicInfoEntity.
             */
            public int stealth;
        }

        public static class TrackRoom extends BaseEntity {
            public int rid;
        }

        public static class Relation extends BaseEntity {
            public int is_ban_speak;
            public int is_manager;
        }

        public static class TrueLove extends BaseEntity {
            public int is_true_love;
            public int fans_count;
        }

        /**
         * The gift list, have and total are independent fields; the class does not tie have to the
         * list size or to total.
         */
        public static class GiftWall extends BaseEntity {
            public List<Gift> gift;
            public int have;
            public int total;

            /**
             * Each entry pairs a long gift value with an int status.
             */
            public static class Gift extends BaseEntity {
                public long gift;
                public int status;
            }
        }

        public static class HonorMedal extends BaseEntity {
            public List<Medal> medal;
            public int have;
            public int total;

            /**
             * Each entry pairs a long badge value with an int status, the same shape as a gift
             * wall entry.
             */
            public static class Medal extends BaseEntity {
                public long badge;
                public int status;
            }
        }

        /**
         * credit_level and wealth_level sit beside the Credit and Wealth details. Each detail
         * pairs a long diffNext value with a double rate.
         */
        public static class Wallets extends BaseEntity {
            public int credit_level;
            public int wealth_level;
            public Credit credit;
            public Wealth wealth;

            public static class Credit extends BaseEntity {
                public long diffNextCredit;
                public double livelevelrate;
            }

            public static class Wealth extends BaseEntity {
                public long diffNextWealth;
                public double wealthlevelrate;
            }
        }
    }
}
