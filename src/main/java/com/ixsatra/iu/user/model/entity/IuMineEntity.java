/*
 * Body of UserService.userInfo: a User with extra profile fields, a Relation with counts and a
 * Wallets with money. Each part is null if the response leaves it out.
 */
package com.ixsatra.iu.user.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;
import com.ixsatra.iu.common.model.entity.IuUserInfoSoundEntity;
import com.ixsatra.iu.common.model.entity.UserEntity;

/** A user's profile, relation counts and (for oneself) wallet. */
public class IuMineEntity extends BaseEntity {
    private User user;
    private Relation relation;
    private Wallets wallets;

    public User getUser() {
        return user;
    }

    public Relation getRelation() {
        return relation;
    }

    public Wallets getWallets() {
        return wallets;
    }

    /**
     * Extends the shared UserEntity, so the common user fields come from there and only these five
     * are added.
     */
    public static class User extends UserEntity {
        private String constellation;
        private String gps_city;
        private String city;
        private IuUserInfoSoundEntity sound;
        private int is_anchor;

        public String getConstellation() {
            return constellation;
        }

        public String getGps_city() {
            return gps_city;
        }

        public String getCity() {
            return city;
        }

        public IuUserInfoSoundEntity getSound() {
            return sound;
        }

        public int getIs_anchor() {
            return is_anchor;
        }
    }

    public static class Relation extends BaseEntity {
        /**
         * The counts are boxed, so a missing one is null and unboxing it into an int throws
         * NullPointerException; new_visit is a primitive and reads 0 instead.
         */
        private Integer visit;
        private Integer fans;
        private Integer follow;
        /** Visitors since the visitor list was last opened. */
        private int new_visit;

        public Integer getVisit() {
            return visit;
        }

        public Integer getFans() {
            return fans;
        }

        public Integer getFollow() {
            return follow;
        }

        public int getNew_visit() {
            return new_visit;
        }
    }

    public static class Wallets extends BaseEntity {
        /**
         * Boxed like the counts, so an absent amount is null rather than 0.
         */
        private Long money;

        public Long getMoney() {
            return money;
        }
    }
}
