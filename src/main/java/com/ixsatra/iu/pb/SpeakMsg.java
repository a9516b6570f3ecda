/*
 * Chat line whose sender uid, nickname and content are set by the constructor. toUid and emoj are
 * never assigned in the class, so a constructed instance keeps toUid at 0 and emoj at null.
 */
package com.ixsatra.iu.pb;

public class SpeakMsg {
    private long uid;
    private String nickname;
    private String content;
    private long toUid;
    private Emoj emoj;

    public SpeakMsg(long uid, String nickname, String content) {
        this.uid = uid;
        this.nickname = nickname;
        this.content = content;
    }

    public long getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }

    /**
     * This is only a null test on emoj, so call it before getEmoj to avoid handling a null.
     */
    public boolean hasEmoj() {
        return emoj != null;
    }

    public Emoj getEmoj() {
        return emoj;
    }
}
