/*
 * Body of UserService.recommendAvatar. Gson reads the JSON keys "1" and "2" into male and female
 * through @SerializedName, and toString prints them back under those keys.
 */
package com.ixsatra.iu.user.model.entity;

import com.google.gson.annotations.SerializedName;
import com.ixsatra.iu.common.model.entity.BaseEntity;

import java.util.List;

/** Recommended avatars by gender ("1" man, "2" woman). */
public class UserDataRecommendAvatarEntity extends BaseEntity {
    private ListBean list;

    public ListBean getList() {
        return list;
    }

    @Override
    public String toString() {
        return "UserDataRecommendAvatarEntity{list=" + list + "}";
    }

    public static class ListBean extends BaseEntity {
        /**
         * Without the annotation, Gson would look for a "male" key and leave this null.
         */
        @SerializedName("1")
        private List<String> male;
        @SerializedName("2")
        private List<String> female;

        public List<String> getMale() {
            return male;
        }

        public List<String> getFemale() {
            return female;
        }

        @Override
        public String toString() {
            return "{1=" + male + ", 2=" + female + "}";
        }
    }
}
