/*
 * Holds the state of one video PK between a host room and a guest room: the topic, the punishment
 * text, each side's ids and hot counts, the end time and the state codes. Field names use
 * snake_case. Only the topic, punishment, state, end time, host ids and guest nickname have
 * setters; every other field can only be read here.
 */
package com.ixsatra.iu.room.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

/**
 * @Description 视频PK对象信息
 */
public class VideoPKEntity extends BaseEntity {

    private String topic;
    private String punish;
    private long guest_rid;
    private long guest_hot;
    private long host_hot;
    /**
     * Kept apart from pk_state; the two codes have their own accessors, and only this one can be
     * changed through a setter.
     */
    private int state;
    private long end_time;
    private String guest_nick;
    private long pkid;
    /**
     * Has no setter, unlike state, so it keeps whatever value the object was filled with.
     */
    private int pk_state;
    /**
     * The host ids are int, while guest_uid and guest_rid are long, so code that compares host and
     * guest ids mixes the two types.
     */
    private int host_uid;
    private int host_rid;

    private long guest_uid;

    private String pk_process_icon;

    public int getPk_state() {
        return pk_state;
    }

    public long getPkid() {
        return pkid;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getPunish() {
        return punish;
    }

    public void setPunish(String punish) {
        this.punish = punish;
    }


    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public int getHost_uid() {
        return host_uid;
    }

    public void setHost_uid(int host_uid) {
        this.host_uid = host_uid;
    }

    public long getGuest_uid() {
        return guest_uid;
    }

    public int getHost_rid() {
        return host_rid;
    }

    public void setHost_rid(int host_rid) {
        this.host_rid = host_rid;
    }

    public long getGuest_rid() {
        return guest_rid;
    }

    public long getHost_hot() {
        return host_hot;
    }

    public long getGuest_hot() {
        return guest_hot;
    }

    public String getGuest_nick() {
        return guest_nick;
    }

    public void setGuest_nick(String guest_nick) {
        this.guest_nick = guest_nick;
    }

    public String getPk_process_icon() {
        return pk_process_icon;
    }
}
