/* Stand-in for the Tencent IM UI kit (project-customised): the chat a page shows. */
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import java.io.Serializable;

public class ChatInfo implements Serializable {
    private int type;
    private String id;
    private String chatName;
    private int is_black;
    private int identity;
    private String chatMsg;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public int getIs_black() {
        return is_black;
    }

    public void setIs_black(int is_black) {
        this.is_black = is_black;
    }

    public int getIdentity() {
        return identity;
    }

    /** A text to send as soon as the chat shows. */
    public String getChatMsg() {
        return chatMsg;
    }
}
