/* Stand-in for the Tencent IM SDK's one-to-one conversation (see V2TIMManager). */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversation {
    private final String userID;
    final List<V2TIMMessage> messages = new ArrayList<>();
    int unreadCount;

    V2TIMConversation(String userID) {
        this.userID = userID;
    }

    void add(V2TIMMessage message, boolean unread) {
        messages.add(message);
        if (unread) unreadCount++;
    }

    public String getUserID() {
        return userID;
    }

    /** The other user's nickname as their last message carried it, else their id. */
    public String getShowName() {
        for (int i = messages.size() - 1; i >= 0; i--) {
            V2TIMMessage message = messages.get(i);
            if (!message.isSelf() && message.getNickName() != null) return message.getNickName();
        }
        return userID;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public V2TIMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** The messages, oldest first. */
    public List<V2TIMMessage> getMessages() {
        return new ArrayList<>(messages);
    }
}
