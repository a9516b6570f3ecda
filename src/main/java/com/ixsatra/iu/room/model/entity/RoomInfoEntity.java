/*
 * Mutable room state shared by whoever holds this instance. rid, short_rid, room_type, owner,
 * cover, roomModId and isOpenCast have getters only. Topic, user count, hot, status, chat type,
 * build and video_line can be overwritten through setters. Token, m_s, pay state, owner info,
 * share, mod, room_pk and the two banner lists are attached through setters after construction.
 * back_ext, back_id and isRoomSwitch are public and written directly.
 */
package com.ixsatra.iu.room.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;
import com.ixsatra.iu.common.umeng.ShareEntity;
import com.ixsatra.iu.common.widget.banner.live.BannerBean;

import java.util.List;

/** A room as the enter call returns it, with what the enter answer adds (token, owner, pay...). */
public class RoomInfoEntity extends BaseEntity {
    /**
     * rid and short_rid are both ints with getters only; nothing here converts one into the other.
     */
    private int rid;
    private int short_rid;
    private int room_type;
    /**
     * owner is a long, while rid and short_rid are ints.
     */
    private long owner;
    private String topic_title;
    private String cover;
    private int user_count;
    private long hot;
    /**
     * status and chat_type are plain ints with setters; the class sets no range on them.
     */
    private int status;
    private int chat_type;
    private int allow_mic;
    private int is_lock;
    private String music_name;
    private int roomModId;
    private boolean build;
    private boolean isOpenCast;
    /**
     * Both agoiaToken and m_s can be replaced through their setters, so read them fresh rather
     * than caching an old value.
     */
    private String agoiaToken;
    private String m_s;
    /**
     * These three bypass accessors. UpdateRoomBg carries values under the similar names backExt
     * and backId.
     */
    public String back_ext;
    public int back_id;
    public boolean isRoomSwitch;
    /**
     * These object fields are null on a fresh instance and stay null until their setters run.
     */
    private UserChargeState pay;
    private LiveOwnerEntity ownerInfo;
    private ShareEntity share;
    private RoomModEntity mod;
    private VideoPKEntity room_pk;
    /**
     * video_line is a plain int with a setter; the class gives it no range.
     */
    private int video_line;
    /**
     * activity and activity2 are separate banner lists, each stored and returned by reference
     * without copying.
     */
    private List<BannerBean> activity;
    private List<BannerBean> activity2;

    public int getRid() {
        return rid;
    }

    public int getShort_rid() {
        return short_rid;
    }

    public int getRoom_type() {
        return room_type;
    }

    public long getOwner() {
        return owner;
    }

    public String getTopic_title() {
        return topic_title;
    }

    /**
     * Replaces the title in place, so every holder of this instance sees the new title.
     */
    public void setTopic_title(String topic_title) {
        this.topic_title = topic_title;
    }

    public String getCover() {
        return cover;
    }

    public int getUser_count() {
        return user_count;
    }

    /**
     * Overwrites the stored count rather than adding to it; setHot below does the same for hot.
     */
    public void setUser_count(int user_count) {
        this.user_count = user_count;
    }

    public long getHot() {
        return hot;
    }

    public void setHot(long hot) {
        this.hot = hot;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getChat_type() {
        return chat_type;
    }

    public void setChat_type(int chat_type) {
        this.chat_type = chat_type;
    }

    public void setAllow_mic(int allow_mic) {
        this.allow_mic = allow_mic;
    }

    public void setMusic_name(String music_name) {
        this.music_name = music_name;
    }

    public int getRoomModId() {
        return roomModId;
    }

    public boolean isBuild() {
        return build;
    }

    public void setBuild(boolean build) {
        this.build = build;
    }

    public boolean isOpenCast() {
        return isOpenCast;
    }

    public String getAgoiaToken() {
        return agoiaToken;
    }

    public void setAgoiaToken(String agoiaToken) {
        this.agoiaToken = agoiaToken;
    }

    public String getM_s() {
        return m_s;
    }

    public void setM_s(String m_s) {
        this.m_s = m_s;
    }

    public UserChargeState getPay() {
        return pay;
    }

    public void setPay(UserChargeState pay) {
        this.pay = pay;
    }

    public LiveOwnerEntity getOwnerInfo() {
        return ownerInfo;
    }

    public void setOwnerInfo(LiveOwnerEntity ownerInfo) {
        this.ownerInfo = ownerInfo;
    }

    public ShareEntity getShare() {
        return share;
    }

    public void setShare(ShareEntity share) {
        this.share = share;
    }

    public void setMod(RoomModEntity mod) {
        this.mod = mod;
    }

    public void setRoom_pk(VideoPKEntity room_pk) {
        this.room_pk = room_pk;
    }

    public List<BannerBean> getActivity() {
        return activity;
    }

    /**
     * Stores the given list itself, so later changes to that list show through getActivity.
     */
    public void setActivity(List<BannerBean> activity) {
        this.activity = activity;
    }

    public List<BannerBean> getActivity2() {
        return activity2;
    }

    public void setActivity2(List<BannerBean> activity2) {
        this.activity2 = activity2;
    }

    /**
     * Returns null until setRoom_pk has stored a value.
     */
    public VideoPKEntity getRoom_pk() {
        return room_pk;
    }

    public int getVideo_line() {
        return video_line;
    }

    public void setVideo_line(int video_line) {
        this.video_line = video_line;
    }
}
