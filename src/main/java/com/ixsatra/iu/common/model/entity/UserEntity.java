package com.ixsatra.iu.common.model.entity;

public class UserEntity extends BaseEntity {
    private long uid;
    private String nickname;
    private String headimage;
    private String phone;
    private int wealth_level;
    private int stealth;
    private int is_follow;
    private int is_black;
    private TrackRoom track_room;
    private String avatar_frame, sex, province, signature;
    private float frame_ratio;
    private int noble_id, identity, age;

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
