/* Stand-in for the Tencent IM UI kit: one conversation of the conversation list. */
package com.tencent.qcloud.tim.uikit.modules.conversation.base;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class ConversationInfo {
    private final String id;
    private final String title;
    private final MessageInfo lastMessage;

    public ConversationInfo(String id, String title, MessageInfo lastMessage) {
        this.id = id;
        this.title = title;
        this.lastMessage = lastMessage;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public MessageInfo getLastMessage() {
        return lastMessage;
    }
}
