/* Stand-in for the Tencent IM SDK's message (see V2TIMManager). */
package com.tencent.imsdk.v2;

/**
 * Carries only text and custom elements; the IM SDK's message also has image, sound, video, file
 * and location elements.
 */
public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_FACE = 8;
    public static final int V2TIM_MSG_STATUS_SENDING = 1;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_SEND_FAIL = 3;

    private final int elemType;
    V2TIMTextElem textElem;
    V2TIMCustomElem customElem;
    String sender;
    String userID;
    String nickName;
    String faceUrl;
    boolean self;
    long timestamp;
    int status = V2TIM_MSG_STATUS_SENDING;

    V2TIMMessage(int elemType) {
        this.elemType = elemType;
    }

    /** The receiver's copy: the same message seen from the other side. */
    V2TIMMessage copyFor(String sender) {
        V2TIMMessage copy = new V2TIMMessage(elemType);
        copy.textElem = textElem;
        copy.customElem = customElem;
        copy.sender = sender;
        copy.userID = sender;
        copy.nickName = nickName;
        copy.faceUrl = faceUrl;
        copy.timestamp = timestamp;
        copy.status = status;
        return copy;
    }

    public int getElemType() {
        return elemType;
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }

    public String getSender() {
        return sender;
    }

    /** The other user of a one-to-one message. */
    public String getUserID() {
        return userID;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public boolean isSelf() {
        return self;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getStatus() {
        return status;
    }
}
