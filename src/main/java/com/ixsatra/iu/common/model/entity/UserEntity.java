/*
 * Holds one user's profile: identity, levels, relation flags, balances and display details. Most
 * flags are ints rather than booleans, so callers compare them against numbers. For example,
 * is_black goes through BlackStatusUtils.isBlack, which treats only 1 as blocked. The token is not
 * stored per user: getToken always returns the app-wide AppConfig.token, so every UserEntity
 * reports the signed-in session's token. TrackRoom describes where the user currently is.
 */
package com.ixsatra.iu.common.model.entity;

import com.ixsatra.iu.common.base.AppConfig;

public class UserEntity extends BaseEntity {
    /**
     * A uid of 0 means no known user: UidUtils.isUserValid requires a uid above 0, and
     * isCurrentUser never matches 0.
     */
    private long uid;
    private String nickname;
    private String headimage;
    private String phone;
    private int wealth_level;
    private int stealth;
    private int is_follow;
    private int is_black;
    /**
     * track_room stays null until set, so callers must check it before reading its type or rid.
     */
    private TrackRoom track_room;
    private String chatMsg;
    private int credit_level;
    private String true_love_brage;
    private int truelove_level;
    private int identity;
    private int is_truelove;
    private int is_banspeek;
    private int is_new_user;
    /**
     * rid is an int here, while TrackRoom.rid is a String, so comparing the two needs a
     * conversion.
     */
    private int rid;
    private int is_manager;
    private java.util.List<String> user_badge;
    private int is_one_bag;
    private int is_charge;
    /**
     * money and tokencoin are longs, so balances beyond the int range are kept without overflow.
     */
    private long money;
    private long tokencoin;
    private String avatar_frame, sex, province, signature;
    /**
     * frame_ratio defaults to 0.0. Passed as loadSvga's ratio, that gives a zero-sized view, e.g.
     * size 60 times 0 gives 0.
     */
    private float frame_ratio;
    private int noble_id, age;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimage() {
        return headimage;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getWealth_level() {
        return wealth_level;
    }

    public void setWealth_level(int wealth_level) {
        this.wealth_level = wealth_level;
    }

    public int getStealth() {
        return stealth;
    }

    public void setStealth(int stealth) {
        this.stealth = stealth;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public int getIs_black() {
        return is_black;
    }

    public void setIs_black(int is_black) {
        this.is_black = is_black;
    }

    public TrackRoom getTrack_room() {
        return track_room;
    }

    public int getCredit_level() {
        return credit_level;
    }

    public void setCredit_level(int credit_level) {
        this.credit_level = credit_level;
    }

    public void setTrue_love_brage(String true_love_brage) {
        this.true_love_brage = true_love_brage;
    }

    public void setTruelove_level(int truelove_level) {
        this.truelove_level = truelove_level;
    }

    public String getAvatar_frame() {
        return avatar_frame;
    }

    public float getFrame_ratio() {
        return frame_ratio;
    }

    public int getNoble_id() {
        return noble_id;
    }

    /** 2 anchor, 3 and above official. */
    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public void setIs_truelove(int is_truelove) {
        this.is_truelove = is_truelove;
    }

    public int getIs_banspeek() {
        return is_banspeek;
    }

    public void setIs_banspeek(int is_banspeek) {
        this.is_banspeek = is_banspeek;
    }

    public void setIs_new_user(int is_new_user) {
        this.is_new_user = is_new_user;
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public int getIs_manager() {
        return is_manager;
    }

    public void setIs_manager(int is_manager) {
        this.is_manager = is_manager;
    }

    public void setUser_badge(java.util.List<String> user_badge) {
        this.user_badge = user_badge;
    }

    public void setIs_one_bag(int is_one_bag) {
        this.is_one_bag = is_one_bag;
    }

    public void setIs_charge(int is_charge) {
        this.is_charge = is_charge;
    }

    public long getMoney() {
        return money;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public long getTokencoin() {
        return tokencoin;
    }

    public void setTokencoin(long tokencoin) {
        this.tokencoin = tokencoin;
    }

    public String getChatMsg() {
        return chatMsg;
    }

    public void setChatMsg(String chatMsg) {
        this.chatMsg = chatMsg;
    }

    /**
     * Reads the global session token at call time, so the result follows later changes to
     * AppConfig.token. It may be null, which is why NetworkClient also checks it.
     */
    public String getToken() {
        return AppConfig.token;
    }

    /** "1" man, "2" woman. */
    public String getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public String getProvince() {
        return province;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * The user's current location, read-only; both fields are filled from outside.
     */
    public static class TrackRoom extends BaseEntity {
        private String rid;
        private int type;

        /** 0 not in a room, 1 voice room, 2 video live. */
        public int getType() {
            return type;
        }

        public String getRid() {
            return rid;
        }
    }
}
