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
        @SerializedName("1")
        private List<String> _$1;
        @SerializedName("2")
        private List<String> _$2;

        public List<String> get_$1() {
            return _$1;
        }

        public List<String> get_$2() {
            return _$2;
        }

        @Override
        public String toString() {
            return "{1=" + _$1 + ", 2=" + _$2 + "}";
        }
    }
}
