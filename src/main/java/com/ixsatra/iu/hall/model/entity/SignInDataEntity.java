/*
 * Answer of signInData, nesting the week inside SignIn. SignIn holds today's flag and one
 * SignInDataInfo per day. Each day carries a title, a sign state kept as a string, a sort value
 * and a give_num count. HallViewModel posts this answer only on success, under the key its caller
 * passes.
 */
package com.ixsatra.iu.hall.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

import java.util.List;

/** The user's sign-in week: whether today is signed, and each day's state and reward. */
public class SignInDataEntity extends BaseEntity {
    private SignIn signIn;

    public SignIn getSignIn() {
        return signIn;
    }

    public static class SignIn extends BaseEntity {
        /** 1 when today is signed. */
        private int today;
        /**
         * One entry per day; is_sign is a string, so its states are compared as text, not as
         * numbers.
         */
        private List<SignInDataInfo> info_list;

        public int getToday() {
            return today;
        }

        public List<SignInDataInfo> getInfo_list() {
            return info_list;
        }
    }

    public static class SignInDataInfo extends BaseEntity {
        private String title;
        /** "1" signed, "2" or empty not yet, otherwise missed (can be made up). */
        private String is_sign;
        private int sort;
        private int give_num;

        public String getTitle() {
            return title;
        }

        public String getIs_sign() {
            return is_sign;
        }

        public int getSort() {
            return sort;
        }

        public int getGive_num() {
            return give_num;
        }
    }
}
