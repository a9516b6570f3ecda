/*
 * Holds a pair of channel tokens, a source token and a destination token, together with a room id,
 * a remote user id and an is_add flag. Its toString prints only the two tokens.
 */
package com.ixsatra.iu.room.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

public class VideoRoomStrideChannelToken extends BaseEntity {

    private String src_token;

    private String dst_token;

    private long rid;

    private long remote_uid;

    private int is_add;

    /**
     * Leaves out rid, remote_uid and is_add, so log lines made from it show only src_token and
     * dst_token.
     */
    @Override
    public String toString() {
        return "VideoRoomStrideChannelToken{" +
                "src_token='" + src_token + '\'' +
                ", dst_token='" + dst_token + '\'' +
                '}';
    }

    public String getSrc_token() {
        return src_token;
    }

    public void setSrc_token(String src_token) {
        this.src_token = src_token;
    }

    public String getDst_token() {
        return dst_token;
    }

    public void setDst_token(String dst_token) {
        this.dst_token = dst_token;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public long getRemote_uid() {
        return remote_uid;
    }

    public void setRemote_uid(long remote_uid) {
        this.remote_uid = remote_uid;
    }

    /**
     * Widens the int field to long on return, while the setter still takes an int.
     */
    public long getIs_add() {
        return is_add;
    }

    public void setIs_add(int is_add) {
        this.is_add = is_add;
    }
}
