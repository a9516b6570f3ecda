/*
 * Reads a like's JSON into a type and a DataBean of the liker's details, and the setters let the
 * same object be filled by hand. Field names double as the JSON keys, since no names are mapped.
 */
package com.ixsatra.iu.message.model.entity;

import com.google.gson.Gson;
import com.ixsatra.iu.common.model.entity.BaseEntity;

/** A "liked me" row; a like arrives as a custom IM message holding this JSON. */
public class LikeMeEntity extends BaseEntity {
    private int type;
    private DataBean data;

    public static LikeMeEntity objectFromData(String json) {
        // Makes a fresh Gson on each call. JSON that does not parse throws, and a null string
        // gives null.
        return new Gson().fromJson(json, LikeMeEntity.class);
    }

    public void setType(int type) {
        this.type = type;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The liker's details, all kept as strings, including duration as text rather than a number.
     */
    public static class DataBean extends BaseEntity {
        private String duration;
        private String nickName;
        private String signature;
        private String headimage;
        private String constellation;

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getHeadimage() {
            return headimage;
        }

        public void setHeadimage(String headimage) {
            this.headimage = headimage;
        }

        public String getConstellation() {
            return constellation;
        }
    }
}
