/*
 * Carries one feed post from the server, plus showTime and voicePlaying, which the client sets
 * itself. The counters, the like and follow flags and the date have setters, so a screen can
 * change a loaded post in place after a like, comment or follow.
 */
package com.ixsatra.iu.user.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;
import com.ixsatra.iu.common.model.entity.UserEntity;

/** One dynamic (feed post): its author, text or voice, likes and comments, as the signed-in user sees it. */
public class DynamicEntity extends BaseEntity {
    private String dynamicid;
    private UserEntity info;
    private String content;
    private String voice;
    /**
     * curtime is a number, while datetime is a display string that has its own setter.
     */
    private long curtime;
    private int upnum;
    private int replynum;
    private int is_praise;
    private int is_follow;
    private String datetime;
    private boolean showTime;
    private boolean voicePlaying;

    public String getDynamicid() {
        return dynamicid;
    }

    public UserEntity getInfo() {
        return info;
    }

    public String getContent() {
        return content;
    }

    public String getVoice() {
        return voice;
    }

    public long getCurtime() {
        return curtime;
    }

    public int getUpnum() {
        return upnum;
    }

    /**
     * A successful like can be shown by raising upnum, for example from 4 to 5, together with
     * setIs_praise.
     */
    public void setUpnum(int upnum) {
        this.upnum = upnum;
    }

    public int getReplynum() {
        return replynum;
    }

    public void setReplynum(int replynum) {
        this.replynum = replynum;
    }

    public int getIs_praise() {
        return is_praise;
    }

    public void setIs_praise(int is_praise) {
        this.is_praise = is_praise;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public boolean isVoicePlaying() {
        return voicePlaying;
    }

    public void setVoicePlaying(boolean voicePlaying) {
        this.voicePlaying = voicePlaying;
    }
}
